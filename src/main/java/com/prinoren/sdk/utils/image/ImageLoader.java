/*
 * A new thread opens an HttpURLConnection to the URL, decodes the body with BitmapFactory and
 * posts the bitmap to the main thread for the ImageView. The connection is disconnected in every
 * outcome.
 */
package com.prinoren.sdk.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.prinoren.sdk.utils.log.LogU;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载: 子线程下载并解码, 主线程设置到 ImageView; 空地址或失败时不处理
 */
public class ImageLoader {
    /**
     * The context is not used; each call returns a new instance with no state.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public void load(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // Every call starts its own thread with no cache, so the same URL loaded twice is
        // downloaded twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading are each limited to 10 seconds; a timeout throws and
                    // goes to the log below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null when the bytes are not a decodable image, and the
                    // ImageView is then left unchanged.
                    if (bitmap == null) {
                        return;
                    }
                    // The view may only be touched on the main thread, so the bitmap is handed
                    // over through its looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogU.getInstance("ImageLoader").e("图片加载失败: " + url + " " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
