/*
 * Shows the bill of the first order and pays it. setOrderBeans fills a date header from the
 * pre-pay order's creation time and the amounts, which are stored in cents and shown in yuan. A
 * pay-type dialog switches payType between 1 (wallet) and any other value (WeChat), updating the
 * icon and label. OK sends the pre-pay order id with channel "2" for wallet or "0" otherwise to
 * pay. Like MainLoveSelectView, it binds its own mainViewModel from a FragmentActivity context.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.dialog.PayTypeSelectDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.liblibrary.anotate.BindLayout;

import java.util.List;

@BindLayout(R.layout.work_view_main_pay)
public class MainPayView extends BaseMainLinearLayout {


    private TextView tvHead;
    private TextView tvZjMoney;
    private TextView tvDjMoney;
    private TextView tvYzMoney;
    private TextView tvFwMoney;
    private ImageView ivPayType;
    private TextView tvPayTypeTxt;
    private TextView tvOk;
    private PayTypeSelectDialog payTypeSelectDialog;
    /**
     * Starts as wallet. Any value other than 1 is treated as WeChat here and in onClick.
     */
    private int payType = 1;
    private List<WorkJobBean.OrderBean> orderBeans;
    private MainViewModel mainViewModel;

    public MainPayView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        mainViewModel = MainViewModel.bind((FragmentActivity) context, MainViewModel.class);
        tvHead = findViewById(R.id.tvHead);
        tvZjMoney = findViewById(R.id.tvZjMoney);
        tvDjMoney = findViewById(R.id.tvDjMoney);
        tvYzMoney = findViewById(R.id.tvYzMoney);
        tvFwMoney = findViewById(R.id.tvFwMoney);
        tvOk = findViewById(R.id.tvOk);
        ivPayType = findViewById(R.id.ivPayType);
        tvPayTypeTxt = findViewById(R.id.tvPayTypeTxt);

        // The dialog is created here because initClick attaches its callback, so it must already
        // exist at that point.
        payTypeSelectDialog = new PayTypeSelectDialog(context);
    }

    @Override
    protected void initClick(Context context) {
        payTypeSelectDialog.setPayTypeCallback(new PayTypeSelectDialog.PayTypeCallback() {
            @Override
            public void payChange(int type) {
                payType = type;
                if (payType == 1) {
                    ivPayType.setImageResource(R.mipmap.ic_pay_type_wallet);
                    tvPayTypeTxt.setText("钱包");
                } else {
                    ivPayType.setImageResource(R.mipmap.ic_pay_type_wx);
                    tvPayTypeTxt.setText("微信");
                }
            }
        });
        setOnClickListener(R.id.rlPayType);
        setOnClickListener(tvOk);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rlPayType) {
            // Opens the dialog with the current choice preselected.
            payTypeSelectDialog.setPayType(payType);
            payTypeSelectDialog.show();
        } else if (i == R.id.tvOk) {
            // OK does nothing until setOrderBeans has supplied a list.
            if (orderBeans == null) {
                return;
            }
            WorkJobBean.OrderBean orderBean = orderBeans.get(0);
            if (payType == 1) {
                mainViewModel.pay(String.valueOf(orderBean.prePayOrder.id), "2");
            } else {
                mainViewModel.pay(String.valueOf(orderBean.prePayOrder.id), "0");
            }
        }
    }

    public void setOrderBeans(List<WorkJobBean.OrderBean> orderBeans) {
        this.orderBeans = orderBeans;
        if (orderBeans == null) {
            return;
        }
        WorkJobBean.OrderBean orderBean = orderBeans.get(0);
        try {
            // Takes the date part before the first space and splits it on '-', so "Y-M-D hh:mm"
            // becomes Y年M月D日. A missing or malformed value leaves the header unchanged, because
            // the exception is caught.
            String[] dates = orderBean.prePayOrder.createtime.split(" ")[0].split("-");
            tvHead.setText(TextUtils.concat(dates[0], "年", dates[1], "月", dates[2], "日 ˙账单"));
        } catch (Exception e) {
        }
        // Amounts are in cents. For example, allService 500 plus allsalary 12000 gives 12500,
        // shown as "125.0" through float formatting.
        tvZjMoney.setText(String.valueOf((orderBean.allService + orderBean.allsalary) / 100.0f));
        tvDjMoney.setText(TextUtils.concat("(包含已冻结", String.valueOf(orderBean.allFrozen / 100.0f), "元)"));
        tvYzMoney.setText(TextUtils.concat(String.valueOf(orderBean.allsalary / 100.0f), "元"));
        tvFwMoney.setText(TextUtils.concat(String.valueOf(orderBean.allService / 100.0f), "元"));
        // The button label shows toPay, which may differ from the total above.
        tvOk.setText(TextUtils.concat("支付   |  还需支付", String.valueOf(orderBean.toPay / 100.0f), "元"));
    }

    @Override
    public int getType() {
        return MainPayView_2;
    }

}
