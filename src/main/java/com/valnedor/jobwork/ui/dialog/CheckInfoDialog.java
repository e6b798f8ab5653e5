/*
 * Shows a web page inside a dialog. The constructor only stores the url. init finds the container
 * and title views, builds an AgentWeb inside the container with the default indicator, and loads
 * the url; page titles reported by the web client fill the header. The back button steps back
 * through the web history and closes the dialog once there is nothing left to go back to.
 */
package com.valnedor.jobwork.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;

/**
 * 文件查看dialog
 */
@BindLayout(R.layout.work_dialog_checkinfo)
public class CheckInfoDialog extends BaseDialog {

    /**
     * The url is read only once, by the go call in init, so it has to be supplied through the
     * constructor.
     */
    private String url;
    private FrameLayout mWebView;
    private TextView title;
    private AgentWeb mAgentWeb;

    public CheckInfoDialog(@NonNull Context context, String url) {
        super(context);
        this.url = url;
    }

    /**
     * There is nothing to refresh here, because all view setup and the page load happen in init.
     */
    @Override
    protected void initDialogData() {

    }

    @Override
    protected void init() {
        mWebView = (FrameLayout) findViewById(R.id.webView);
        title = (TextView) findViewById(R.id.title);
        // mContext must be an Activity for this cast; the MATCH_PARENT sizes make the web view fill the
        // mWebView container.
        mAgentWeb = AgentWeb.with((Activity) mContext)
                .setAgentWebParent(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String t) {
                        // A title that contains "docs.example" is replaced by the fixed label
                        // "文件查看"; any other title is shown as received.
                        if (t.contains("docs.example")) {
                            title.setText("文件查看");
                        } else {
                            title.setText(t);
                        }
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);

        setOnClickListener(R.id.ivBack);
        setCenter(0.857142857F);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // The dialog closes only once mAgentWeb.back() returns false; until then the back
                // button goes back through the web history, one page a tap.
                if (!mAgentWeb.back()) {
                    dismiss();
                }
                break;
        }
    }
}
