/*
 * Static entry point that creates one ImageLoadByGlide backend on first use and forwards every
 * request to it. with starts a request by returning a new ImageConfig, whose into calls display
 * here. display routes the source to the matching backend overload. The pause, resume and clear
 * methods forward directly. Every method first calls chactNull, so the backend exists before any
 * call reaches it.
 */
package com.syrifen.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {

    private static ImageLoadInterface imageLoader;

    public static ImageConfig with(ImageView imageView) {
        chactNull();
        return new ImageConfig(imageView);
    }

    /**
     * The type checks are separate ifs, but the four types do not overlap, so at most one runs; a
     * null or other type makes no call.
     */
    static void display(Object res, ImageConfig imageConfig) {
        chactNull();

        if (res instanceof String) {
            imageLoader.display((String) res, imageConfig);
        }

        if (res instanceof Integer) {
            imageLoader.display((int) res, imageConfig);
        }

        if (res instanceof File) {
            imageLoader.display((File) res, imageConfig);
        }

        if (res instanceof Bitmap) {
            imageLoader.display((Bitmap) res, imageConfig);
        }
    }

    /*--------------- 控制 ---------------------*/

    public static void resumeLoad(Context context, String url) {
        chactNull();
        imageLoader.resumeLoad(context, url);
    }

    public static void pauseLoad(Context context, String url) {
        chactNull();
        imageLoader.pauseLoad(context, url);
    }

    public static void clearImageView(Context context, ImageView imageView, String url) {
        chactNull();
        imageLoader.clearImageView(context, imageView, url);
    }

    /**
     * The outer check skips locking once the backend exists; the second check inside the lock
     * keeps two racing threads from each creating one.
     */
    private static void chactNull() {

        if (imageLoader == null) {
            synchronized (ImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoadByGlide();
                }
            }
        }
    }
}
