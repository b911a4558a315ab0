// Stand-in for the Walle channel reader (not on Maven Central): reads the channel JSON from the APK Signing Block, or null.
package com.prinoren.sdk.utils.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    public static Map<String, String> getChannelInfoMap(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long len = apk.length();
            int tailLen = (int) Math.min(len, 65535 + 22);
            ByteBuffer tail = read(apk, len - tailLen, tailLen);
            int eocd = -1;
            for (int i = tailLen - 22; i >= 0 && eocd < 0; i--) {
                if (tail.getInt(i) == 0x06054b50) eocd = i;
            }
            if (eocd < 0) return null;
            long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            if (cdOffset < 32) return null;
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) return null;
            long size = footer.getLong(0);
            // Only the size field in the footer is checked here; the Walle library also reads the
            // size stored at the start of the signing block and finds no block when the two
            // differ.
            if (size < 24 || size > cdOffset - 8) return null;
            ByteBuffer pairs = read(apk, cdOffset - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                int pairLen = (int) pairs.getLong();
                int id = pairs.getInt();
                if (pairLen < 4 || pairLen - 4 > pairs.remaining()) return null;
                byte[] value = new byte[pairLen - 4];
                pairs.get(value);
                if (id != CHANNEL_ID) continue;
                JSONObject json = new JSONObject(new String(value, "UTF-8"));
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, json.optString(key));
                }
                return map;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long pos, int n) throws Exception {
        byte[] b = new byte[n];
        apk.seek(pos);
        apk.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
