// Stand-in for UMeng share's UMWeb (a sign-in / share service, not served): a link to share,
// with its thumbnail, title and description.
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private UMImage mThumb;
    private String mTitle;
    private String mDescription;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
