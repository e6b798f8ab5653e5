/*
 * Permission notice built on EnsureDialog. After the base init, it replaces the content with a
 * Chinese message listing the storage, location and camera permissions the app may request. The
 * message ends with two coloured, tappable titles that open the service agreement and the privacy
 * policy in PdfActivity. Finally it calls cancelable(false).
 */
package com.valnedor.jobwork.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.activity.PdfActivity;
import com.valnedor.jobwork.ui.mvvm.api.ApiUrl;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class PermissionDialog extends EnsureDialog {
    public PermissionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // super.init must come first, because it assigns mTvContent and every later line uses it.
        super.init();

        // Without LinkMovementMethod, the ClickableSpans below would not receive taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format("欢迎使用%1$s！为了保障客户端的正常运行及能够向您提供更全面的功能服务，我们将可能向系统申请以下权限：", ResourceUtils.getString(R.string.app_name)));
        ssb.append("SD卡读写数据功能，用于存储数据；");
        ssb.append("定位权限，用于定位用户当前位置；");
        ssb.append("拍照权限，用于用户认证；");
        ssb.append("以上权限都是系统公开权限。您可参考");
        // start and end bracket exactly the text just appended, so the click and colour spans
        // cover only "《服务协议》". SPAN_EXCLUSIVE_EXCLUSIVE keeps the "和" appended afterwards out of
        // the span.
        int start = ssb.length();
        ssb.append("《服务协议》");
        int end = ssb.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                UiHelper.with((Activity)mContext).put(PdfActivity.URL_KEY, ApiUrl.URL_YONG_HU_XIE_YI).put(PdfActivity.URL_TITLE, "服务协议").startActivity(PdfActivity.class);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_user_select)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("和");
        start = ssb.length();
        ssb.append("《隐私政策》");
        end = ssb.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                UiHelper.with((Activity)mContext).put(PdfActivity.URL_KEY, ApiUrl.URL_YIN_SI_ZHENG_CE).put(PdfActivity.URL_TITLE, "隐私政策").startActivity(PdfActivity.class);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_user_select)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This overwrites any text set through setContent, because it runs after the base
        // initData.
        mTvContent.setText(ssb);
        cancelable(false);
    }
}
