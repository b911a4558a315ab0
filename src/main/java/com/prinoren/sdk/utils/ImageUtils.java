package com.prinoren.sdk.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.prinoren.sdk.init.KyzhSdk;
import com.prinoren.sdk.utils.image.ImageLoader;

public class ImageUtils {
    public static void loadImage(Activity activity, String imageUrl, ImageView imageView) {
        // Skips loading for a destroyed activity; the activity itself must not be null.
        if (activity.isDestroyed()) {
            return;
        }
        if (imageUrl != null && imageUrl.length() > 0 ) {
            if (imageUrl.charAt(0) == '/') {
                imageUrl = "http:" + imageUrl;
            }
            ImageLoader.with(activity).load(imageUrl, imageView);
        }
    }

    /**
     * Both branches load through KyzhSdk.Kyzhcontext, so this overload works without an activity.
     */
    public static void loadImage(String imageUrl, ImageView imageView) {
        if (imageUrl != null && imageUrl.length() > 0 ) {
            if (imageUrl.charAt(0) == '/') {
                imageUrl = "http:" + imageUrl;
                ImageLoader.with(KyzhSdk.Kyzhcontext).load(imageUrl, imageView);
            } else {
                ImageLoader.with(KyzhSdk.Kyzhcontext).load(imageUrl, imageView);
            }
        }
    }
}
