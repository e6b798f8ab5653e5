// Stand-in for UMeng share's UMImage (a sign-in / share service, not served): an image to share,
// from a URL or path, a file, a resource id, a bitmap or bytes, with a title and description,
// taken but not read by the share stand-in.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, byte[] bytes) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
