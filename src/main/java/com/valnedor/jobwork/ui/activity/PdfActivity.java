/*
 * Shows a PDF preview. initData reads the URL and title extras, sets the action title and asks
 * UserViewModel.getPdfData to fetch the document. The observer on getPdfDataData streams the
 * returned ResponseBody straight into PDFView with vertical paging, double-tap zoom and no
 * annotations. Without a URL the screen finishes before any request is made.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.text.TextUtils;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.github.barteksc.pdfviewer.PDFView;

import okhttp3.ResponseBody;

//pdf 预览
@BindAction(actionTitleColor = R.color.lib_black, actionBackground = R.color.lib_white, actionNead = true, actionBackImage = R.mipmap.ic_work_black_back)
@BindLayout(R.layout.activity_pdf)
@BindActivityInit(ActivityInitHelper2.class)
public class PdfActivity extends BaseActivity {
    private PDFView pdfView;
    private UserViewModel userViewModel;

    /**
     * Intent extra keys for callers. A URL under URL_KEY is required, and URL_TITLE becomes the
     * action bar title.
     */
    public static final String URL_KEY = "key_url";
    public static final String URL_TITLE = "key_title";


    @Override
    protected void initView() {
        userViewModel = UserViewModel.bind(this, UserViewModel.class);

        pdfView = findViewById(R.id.pdfView);

    }

    @Override
    protected void initClick() {
        userViewModel.getPdfDataData.observe(this, new Observer<ModuleResult<ResponseBody>>() {
            @Override
            public void onChanged(ModuleResult<ResponseBody> responseBodyModuleResult) {
                // The body's byte stream is handed straight to the viewer, which reads the
                // document from it.
                pdfView.fromStream(responseBodyModuleResult.data.byteStream())
                        .enableSwipe(true)//是否可以手动滑动
                        .swipeHorizontal(false)//水平或垂直翻页
                        .enableDoubletap(true)//是否允许双击放大或者缩小
                        .defaultPage(0)//设置首页
                        .enableAnnotationRendering(false)//是否渲染注释
                        .password(null)//加载的pdf文件有密码设置密码
                        .scrollHandle(null)//设置滚动条
                        .load();//加载

            }
        });
    }

    @Override
    protected void initData() {
        String stringExtra = getIntent().getStringExtra(URL_KEY);
        // A missing or empty URL closes the screen before the title is set or any fetch starts.
        if(TextUtils.isEmpty(stringExtra)){
            finish();
            return;
        }
        setActionTitle(getIntent().getStringExtra(URL_TITLE));
        userViewModel.getPdfData(stringExtra);
    }
}
