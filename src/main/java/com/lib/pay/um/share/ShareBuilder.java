/*
 * Gathers share content, platform, thumbnail, title, description and four optional result
 * listeners through chained setters, then toShare builds a UMeng ShareAction and starts it. The
 * platform defaults to WEIXIN. toShare maps the ShareEnue to SHARE_MEDIA, and the single
 * UMShareListener maps SHARE_MEDIA back before calling each listener, so listeners always receive
 * ShareEnue values. A String beginning with "http" is shared as a web card with thumbnail, title
 * and description; any other String is shared as text with an optional image. The listener fields
 * are read when the SDK calls back, not when toShare runs.
 */
package com.lib.pay.um.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.utils.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareBuilder {

    /**
     * Null aborts toShare; only a String attaches content, and any other type starts a share with
     * no media or text set.
     */
    private Object shareMsg; //分享内容
    private ShareEnue shareType; //分享平台

    private ShareStartListener shareStartListener;
    private ShareResultListener shareResultListener;
    private ShareErrorListener shareErrorListener;
    private ShareCancelListener shareCancelListener;

    /**
     * May be a String, File, Integer, Bitmap or byte[]; any other type gives no thumbnail (see
     * getTumb).
     */
    private Object shareIcon; //分享图标
    private String shareTitle;// 标题
    private String shareDes;//描述

    /**
     * Each callback logs the platform, then forwards to the matching listener only if it is set,
     * converting the platform through umToEnue.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("UMSHARE_", "onStart : " + platform.getName());
            if (shareStartListener != null) {
                shareStartListener.onShareStart(umToEnue(platform));
            }
        }

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("UMSHARE_", "onResult : " + platform.getName());
            if (shareResultListener != null) {
                shareResultListener.onShareResult(umToEnue(platform));
            }
        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // t may be null, in which case the log shows an empty message.
            Log.d("UMSHARE_", "onError : " + platform.getName() + "   throwable : " + (t != null ? t.getMessage() : ""));
            if (shareErrorListener != null) {
                shareErrorListener.onShareError(umToEnue(platform), t);
            }
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("UMSHARE_", "onCancel : " + platform.getName());
            if (shareCancelListener != null) {
                shareCancelListener.onShareCancel(umToEnue(platform));
            }
        }
    };

    public ShareBuilder() {
        shareType = ShareEnue.WEIXIN;
    }

    public ShareBuilder setShareStartListener(ShareStartListener shareStartListener) {
        this.shareStartListener = shareStartListener;
        return this;
    }

    public ShareBuilder setShareResultListener(ShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
        return this;
    }

    public ShareBuilder setShareErrorListener(ShareErrorListener shareErrorListener) {
        this.shareErrorListener = shareErrorListener;
        return this;
    }

    public ShareBuilder setShareCancelListener(ShareCancelListener shareCancelListener) {
        this.shareCancelListener = shareCancelListener;
        return this;
    }

    /**
     * Must not be null: toShare switches on it.
     */
    public ShareBuilder setShareType(ShareEnue shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareBuilder setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public ShareBuilder setShareIcon(Object shareIcon) {
        this.shareIcon = shareIcon;
        return this;
    }

    public ShareBuilder setShareMsg(Object shareMsg) {
        this.shareMsg = shareMsg;
        return this;
    }

    public ShareBuilder setShareDes(String shareDes) {
        this.shareDes = shareDes;
        return this;
    }

    public void toShare(Activity activity) {
        // Without content nothing is shared and no listener is called.
        if (shareMsg == null) {
            return;
        }
        SHARE_MEDIA shareMedia = null;
        switch (shareType) {
            case WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case WEIXIN_CIRCLE:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case QZONE:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case SINA:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            // Any other ShareEnue constant falls back to WEIXIN.
            default:
                shareMedia = SHARE_MEDIA.WEIXIN;
        }


        // Attaches this builder's shareListener, so every SDK result is routed to the set
        // listeners.
        ShareAction shareAction = new ShareAction(activity).setPlatform(shareMedia).setCallback(shareListener);
        if (shareMsg instanceof String) {
            String formatMsg = (String) shareMsg;
            // A string beginning with "http" (this includes "https") becomes a UMWeb card; "hello"
            // or "" takes the text branch instead.
            if (!TextUtils.isEmpty(formatMsg) && formatMsg.startsWith("http")) {
                UMWeb umWeb = new UMWeb(formatMsg);

                UMImage thumb = getTumb(activity);
                if (thumb != null) {
                    umWeb.setThumb(thumb);

                }
                // A null or empty title or description is sent as an empty string.
                umWeb.setTitle(TextUtils.isEmpty(shareTitle) ? "" : shareTitle);//标题
                umWeb.setDescription(TextUtils.isEmpty(shareDes) ? "" : shareDes);//描述
                shareAction.withMedia(umWeb);
            } else {
                shareAction.withText(formatMsg);
                // In the text branch the image carries the title and description and is attached
                // only when a thumbnail was set.
                UMImage thumb = getTumb(activity);
                if (thumb != null) {
                    thumb.setTitle(TextUtils.isEmpty(shareTitle) ? "" : shareTitle);//标题
                    thumb.setDescription(TextUtils.isEmpty(shareDes) ? "" : shareDes);//描述
                    shareAction.withMedia(thumb);
                }
            }
        }

        shareAction.share();
    }

    /**
     * Chooses the UMImage constructor by the runtime type of shareIcon; null or an unsupported
     * type yields null, which both callers treat as no image.
     */
    private UMImage getTumb(Activity activity) {
        if (shareIcon == null) {
            return null;
        }

        if (shareIcon instanceof String) {
            return new UMImage(activity, (String) shareIcon);
        } else if (shareIcon instanceof File) {
            return new UMImage(activity, (File) shareIcon);
        } else if (shareIcon instanceof Integer) {
            // Unboxing the Integer selects the int constructor.
            return new UMImage(activity, (int) shareIcon);
        } else if (shareIcon instanceof Bitmap) {
            return new UMImage(activity, (Bitmap) shareIcon);
        } else if (shareIcon instanceof byte[]) {
            return new UMImage(activity, (byte[]) shareIcon);
        } else {
            return null;
        }
    }

    /**
     * Inverse of the mapping in toShare; any platform outside those five is reported as WEIXIN.
     */
    private ShareEnue umToEnue(SHARE_MEDIA shareMedia) {
        switch (shareMedia) {
            case WEIXIN:
                return ShareEnue.WEIXIN;
            case WEIXIN_CIRCLE:
                return ShareEnue.WEIXIN_CIRCLE;
            case QQ:
                return ShareEnue.QQ;
            case QZONE:
                return ShareEnue.QZONE;
            case SINA:
                return ShareEnue.SINA;
            default:
                return ShareEnue.WEIXIN;
        }
    }
}
