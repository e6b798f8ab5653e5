/*
 * Shows the work_activity_qr_code layout and adds no views, clicks or data of its own.
 */
package com.valnedor.jobwork.ui.activity;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.act.BaseActivity;

@BindLayout(R.layout.work_activity_qr_code)
public class QRCodeActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initClick() {

    }
}
