/*
 * Bottom dialog for choosing between the PAY_TYPE_WALLET and PAY_TYPE_WX payment options.
 * initDialogData marks the row that matches payType as selected. Tapping a row sends that row's
 * constant to the PayTypeCallback, if one is set, and then dismisses the dialog.
 */
package com.valnedor.jobwork.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;

@BindLayout(R.layout.work_dialog_pay_type)
public class PayTypeSelectDialog extends BaseDialog {

    private View rlWallet;
    public static final int PAY_TYPE_WALLET = 1;
    public static final int PAY_TYPE_WX = 2;
    private int payType = PAY_TYPE_WALLET;//默认钱包
    private View rlWx;
    private PayTypeCallback payTypeCallback;

    public void setPayTypeCallback(PayTypeCallback payTypeCallback) {
        this.payTypeCallback = payTypeCallback;
    }

    public PayTypeSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        rlWallet = findViewById(R.id.rlWallet);
        rlWx = findViewById(R.id.rlWx);
        setOnClickListener(rlWallet);
        setOnClickListener(rlWx);
        setBottom();
        setBottomIn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlWallet:
                // The dialog does not store the tapped choice in payType. The caller has to pass
                // it back through setPayType for the next showing to highlight it.
                if (payTypeCallback != null) {
                    payTypeCallback.payChange(PAY_TYPE_WALLET);
                }
                dismiss();
                break;
            case R.id.rlWx:
                if (payTypeCallback != null) {
                    payTypeCallback.payChange(PAY_TYPE_WX);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void initDialogData() {
        // A payType other than 1 or 2 leaves neither row selected.
        rlWallet.setSelected(payType == PAY_TYPE_WALLET);
        rlWx.setSelected(payType == PAY_TYPE_WX);
    }

    /**
     * The new value takes effect the next time initDialogData runs; until then the default is the
     * wallet.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public interface PayTypeCallback {
        void payChange(int payType);
    }
}
