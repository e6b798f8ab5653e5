/*
 * Base for the main-screen step panels. The constructor inflates the layout bound to the concrete
 * subclass, attaches the activity's shared MainViewModel, takes the current InitBean from
 * UserManager, then calls initView and then initClick. Subclasses refresh through initData, which
 * re-reads the InitBean and notifies any OnClickToOk listener. Each subclass identifies itself
 * through getType with one of the constants at the end.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.click.LibDoubleClickListener;

public abstract class BaseMainLinearLayout extends LinearLayout implements View.OnClickListener {

    protected MainViewModel mainViewModel;
    protected OnClickToOk onClickToOk;
    //初始化数据
    protected InitBean initBean;

    /**
     * Field initializers run before the constructor body, so this exists by the time subclasses
     * register clicks in initClick.
     */
    private LibDoubleClickListener libDoubleClickListener = new LibDoubleClickListener(this);

    public BaseMainLinearLayout(Context context) {
        this(context, null);
    }

    public BaseMainLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity or the cast throws. initView and initClick run inside
     * this super constructor, before subclass field initializers, so a subclass field assigned in
     * initView must have no initializer or it is reset afterwards. initClick comes second because
     * subclasses attach listeners to views and dialogs created in initView.
     */
    public BaseMainLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(AnotateHelper.getLayoutId(this.getClass()), this, true);
        mainViewModel = MainViewModel.bind((FragmentActivity) context, MainViewModel.class);
        initBean = UserManager.get().getInitBean();
        initView(context);
        initClick(context);
    }

    abstract void initView(Context context);

    /**
     * Re-reads the InitBean so a refresh sees the current value, not the one captured at
     * construction; subclasses call this first and then use it.
     */
    public void initData() {
        initBean = UserManager.get().getInitBean();
        if (onClickToOk!=null) onClickToOk.onInit(this);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Clicks on the view found here go to the shared libDoubleClickListener, which was built with
     * this view, rather than straight to onClick.
     */
    protected void setOnClickListener(@IdRes int id) {
        setOnClickListener((View) findViewById(id));
    }

    /**
     * Null views are skipped, so an id missing from the inflated layout is ignored instead of
     * failing.
     */
    protected void setOnClickListener(View view) {
        if (view == null) return;
        view.setOnClickListener(libDoubleClickListener);
    }

    public interface OnClickToOk{
        void okClick(BaseMainLinearLayout baseMainLinearLayout);
        void onInit(BaseMainLinearLayout baseMainLinearLayout);
    }

    public void setOnClickToOk(OnClickToOk onClickToOk) {
        this.onClickToOk = onClickToOk;
    }

    public abstract int getType();

    protected void initClick(Context context) {
    }

    public boolean isHour(){
        return true;
    }



    /**
     * These literals are hexadecimal: 0x10 is 16, 0x11 is 17, 0x12 is 18 and 0x100 is 256.
     */
    public final static int MainAddShopMessageView_2 = 0x01 ;

    public final static int MainShopAttestationView = 0x02 ;
    public final static int MainCommonShopView = 0x03 ;
    public final static int MainVipShopView = 0x04 ;
    public final static int MainCommonShopOccupationSelectView = 0x05 ;
    public final static int MainCommonShopTimeSelectView = 0x06 ;
    public final static int MainMoneyTimeSetView = 0x07;
    public final static int MainVipStaffSelectView_2 = 0x08;
    public final static int MainPayView_2 = 0x09;
    public final static int MainLoveSelectView = 0x10;
    public final static int MainCommonShoDayHourWorkView = 0x11;
    public final static int MainCommonShoDayTimeSelectView_2 = 0x12;
    public final static int MainStaffSignMessageView_2 = 0x100;
}
