// Stand-in for UMeng share's UMWeb (a sign-in / share service, not served): a link to share,
// with its thumbnail, title and description, taken but not read by the share stand-in.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
