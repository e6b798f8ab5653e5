/*
 * Bottom dialog showing a phone number with two rows: one opens the dialer with the number filled
 * in, and the other closes the dialog. setPhone has to be called before initDialogData, which
 * writes the number and registers both rows.
 */
package com.valnedor.jobwork.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;

@BindLayout(R.layout.work_dialog_phone)
public class PhoneDialog extends BaseDialog {
    private String phone;
    private TextView tvPhone;

    public PhoneDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        setBottom();
        setBottomIn();
    }

    @Override
    protected void initDialogData() {
        tvPhone.setText(phone);

        setOnClickListener(R.id.rlToPhone);
        setOnClickListener(R.id.rlCacle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCacle:
                dismiss();
                break;
            case R.id.rlToPhone:
                // ACTION_DIAL only opens the dialer with the number entered; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
                dismiss();
                break;
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
