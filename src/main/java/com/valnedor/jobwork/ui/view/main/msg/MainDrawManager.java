/*
 * Drives a multi-step flow of thirteen panels shown one at a time inside the drawer. The
 * constructor builds all panels up front and registers this manager as each panel's OnClickToOk.
 * Each show method re-runs initData when its panel is already current; otherwise it closes the
 * drawer, swaps the panel in when the close animation ends, and reopens the drawer after a short
 * delay. okClick moves the flow forward and the ivBack2 handler moves it back, both by panel type.
 * onInit and setWorkJobBean toggle the back, user-select and head views.
 */
package com.valnedor.jobwork.ui.view.main.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WorkJobBean;
import com.valnedor.jobwork.ui.service.time.TimeService;
import com.valnedor.jobwork.ui.view.main.BaseMainLinearLayout;
import com.valnedor.jobwork.ui.view.main.MainAddShopMessageView;
import com.valnedor.jobwork.ui.view.main.MainCommonShoDayHourWorkView;
import com.valnedor.jobwork.ui.view.main.MainCommonShoDayTimeSelectView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopOccupationSelectView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopTimeSelectView;
import com.valnedor.jobwork.ui.view.main.MainCommonShopView;
import com.valnedor.jobwork.ui.view.main.MainLoveSelectView;
import com.valnedor.jobwork.ui.view.main.MainMoneyTimeSetView;
import com.valnedor.jobwork.ui.view.main.MainPayView;
import com.valnedor.jobwork.ui.view.main.MainShopAttestationView;
import com.valnedor.jobwork.ui.view.main.MainStaffSignMessageView;
import com.valnedor.jobwork.ui.view.main.MainVipShopView;
import com.valnedor.jobwork.ui.view.main.MainVipStaffSelectView;
import com.syrifen.liblibrary.helper.AppHelper;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class MainDrawManager extends BaseManager{

    /**
     * Back button wired in setIvBack2; onInit shows or hides it per panel without a null check.
     */
    private View ivBack2;
    private MainAddShopMessageView addShopMessageView;
    private MainShopAttestationView shopAttestationView;
    private MainCommonShopView commonShopView;
    private MainVipShopView vipShopView;
    private MainStaffSignMessageView staffSignMessageView;
    MainCommonShopOccupationSelectView coomonShopOccupationSelectView;
    MainCommonShopTimeSelectView commonShopTimeSelectView;
    MainMoneyTimeSetView mainMoneyTimeSetView;
    MainVipStaffSelectView vipStaffSelectView;
    /**
     * Outer listener that receives every okClick and onInit before this manager reacts.
     */
    private BaseMainLinearLayout.OnClickToOk onClickToOk;
    /**
     * Hidden by onInit for the pay, love and staff-sign panels and shown for all others; it must
     * be set before any panel calls onInit.
     */
    private View headTouchView;
    private MainPayView mainPayView;
    private MainLoveSelectView mainLoveSelectView;
    MainCommonShoDayHourWorkView mainCommonShoDayHourWorkView;
    MainCommonShoDayTimeSelectView mainCommonShoDayTimeSelectView;
    /**
     * Every panel is created once here and reused for the life of the manager, so the show methods
     * only re-add existing instances.
     */
    public MainDrawManager(Context context, RelativeLayout mainView) {
        super(context,mainView);
        addShopMessageView=new MainAddShopMessageView(context);
        shopAttestationView=new MainShopAttestationView(context);
        commonShopView=new MainCommonShopView(context);
        vipShopView=new MainVipShopView(context);
        coomonShopOccupationSelectView=new MainCommonShopOccupationSelectView(context);
        commonShopTimeSelectView=new MainCommonShopTimeSelectView(context);
        mainMoneyTimeSetView=new MainMoneyTimeSetView(context);
        vipStaffSelectView=new MainVipStaffSelectView(context);
        staffSignMessageView=new MainStaffSignMessageView(context);
        mainPayView=new MainPayView(context);
        mainLoveSelectView=new MainLoveSelectView(context);
        mainCommonShoDayHourWorkView=new MainCommonShoDayHourWorkView(context);
        mainCommonShoDayTimeSelectView=new MainCommonShoDayTimeSelectView(context);

        // Routes each panel's ok and init events through this class, where they are forwarded and
        // then turned into navigation.
        addShopMessageView.setOnClickToOk(this);
        shopAttestationView.setOnClickToOk(this);
        commonShopView.setOnClickToOk(this);
        vipShopView.setOnClickToOk(this);
        coomonShopOccupationSelectView.setOnClickToOk(this);
        commonShopTimeSelectView.setOnClickToOk(this);
        mainMoneyTimeSetView.setOnClickToOk(this);
        vipStaffSelectView.setOnClickToOk(this);
        staffSignMessageView.setOnClickToOk(this);
        mainPayView.setOnClickToOk(this);
        mainLoveSelectView.setOnClickToOk(this);
        mainCommonShoDayHourWorkView.setOnClickToOk(this);
        mainCommonShoDayTimeSelectView.setOnClickToOk(this);

    }

    /**
     * Read by the back handler to choose between the VIP and common shop panels; it must be set
     * before back is pressed from those panels.
     */
    InitBean initBean;
    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
    }

    public void setOnClickToOk(BaseMainLinearLayout.OnClickToOk onClickToOk){
        this.onClickToOk=onClickToOk;
    }
    public void setHeadTouchView(View headTouchView){
        this.headTouchView=headTouchView;
    }

    /**
     * Back navigation is a fixed map from the current panel's type to an earlier panel. Types that
     * are not listed, such as the pay panel, make back do nothing.
     */
    public void setIvBack2(View viewById) {
        this.ivBack2=viewById;
        ivBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(curentView==null){
                    return;
                }
                switch (curentView.getType()){
                    case BaseMainLinearLayout.MainCommonShopTimeSelectView:
                    case BaseMainLinearLayout.MainCommonShoDayTimeSelectView_2:
                        showMainCommonShoDayHourWorkView();
                        break;
                    case BaseMainLinearLayout.MainCommonShopOccupationSelectView:
                    case BaseMainLinearLayout.MainLoveSelectView:
                    case BaseMainLinearLayout.MainStaffSignMessageView_2:
                        // With initBean unset, this line throws when back is pressed from the
                        // occupation, love or staff-sign panel.
                        if (initBean.isVipB) {
                            showVipShopView();
                        }else {
                            showCommonShopView();
                        }
                        break;
                    case BaseMainLinearLayout.MainCommonShoDayHourWorkView:
                        showCommonShopOccupationSelectView();
                        break;
                    case BaseMainLinearLayout.MainMoneyTimeSetView:
                        // For example, from the money-time panel with isHour() true, back returns
                        // to the hourly time selection. Otherwise it returns to the day time
                        // selection through the variant that skips initData.
                        if(curentView.isHour()){
                            showCommonShopTimeSelectView();
                        }else {
                            showMainCommonShoDayTimeSelectView2();
                        }
                        break;
                    case BaseMainLinearLayout.MainVipStaffSelectView_2:
                        showVipShopView();
                        break;
                }
            }
        });
    }
    private View vUserSelect;
    /**
     * Makes sure TimeService is running, checked by class name, before showing the staff-sign
     * panel, then calls the userSelectClick hook.
     */
    public void setvUserSelect(View vUserSelect) {this.vUserSelect=vUserSelect;
        vUserSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppHelper.isServiceRunning(mContext, TimeService.class.getName())) {
                    mContext.startService(new Intent(mContext, TimeService.class));
                }
                showStaffSignMessageView();
                userSelectClick();
            }
        });
    }
    /**
     * Empty hook that runs after the staff-sign panel is requested from vUserSelect; subclasses
     * may override it.
     */
    protected void userSelectClick(){

    }
    /**
     * Calling again while this panel is current only refreshes its data, with no drawer animation.
     */
    public void showAddShopMessageView(){
        if(curentView==addShopMessageView){
            addShopMessageView.initData();
            return ;
        }
        // The swap waits for the close animation to end, so the container changes only while the
        // drawer is closed. clearViews leaves exactly one panel attached.
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                addShopMessageView.initData();
                addView(addShopMessageView);
                // Reopens 200 ms after the swap and passes no listener, so nothing is notified
                // when the drawer is open again.
                openDrawerAnim(200,null);
            }
        });
    }
    public void showShopAttestationView(){
        if(curentView==shopAttestationView){
            shopAttestationView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                shopAttestationView.initData();
                addView(shopAttestationView);
                openDrawerAnim(200,null);
            }
        });
    }
    public void showCommonShopView(){
        if(curentView==commonShopView){
            commonShopView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                commonShopView.initData();
                addView(commonShopView);
                openDrawerAnim(200,null);
            }
        });
    }
    public void showVipShopView(){
        if(curentView==vipShopView){
            vipShopView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                vipShopView.initData();
                addView(vipShopView);
                openDrawerAnim(200,null);
            }
        });
    }
    public void showCommonShopOccupationSelectView(){
        if(curentView==coomonShopOccupationSelectView){
            coomonShopOccupationSelectView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                coomonShopOccupationSelectView.initData();
                addView(coomonShopOccupationSelectView);
                // This panel reopens after 100 ms instead of the usual 200.
                openDrawerAnim(100,null);
            }
        });
    }
    public void showCommonShopTimeSelectView(){
        if(curentView==commonShopTimeSelectView) {commonShopTimeSelectView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                commonShopTimeSelectView.initData();
                addView(commonShopTimeSelectView);
                openDrawerAnim(200,null);
            }
        });
    }
    public void showMainMoneyTimeSetView(){
        if(curentView==mainMoneyTimeSetView){
            mainMoneyTimeSetView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                mainMoneyTimeSetView.initData();
                // Adding this panel is itself posted 100 ms later, alongside a 100 ms reopen.
                // Until the post runs, curentView still names the previous panel, so the equality
                // check above does not yet match.
                HanderUtils.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        addView(mainMoneyTimeSetView);
                    }
                },100L);
                openDrawerAnim(100,null);
            }
        });
    }
    public void showVipStaffSelectView(){
        if(curentView==vipStaffSelectView){
            vipStaffSelectView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                // Unlike the other panels, this one is attached before initData is called.
                addView(vipStaffSelectView);
                vipStaffSelectView.initData();
                openDrawerAnim(200,null);
            }
        });
    }
    public void showStaffSignMessageView(){
        if(curentView==staffSignMessageView) {
            staffSignMessageView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                staffSignMessageView.initData();
                addView(staffSignMessageView);
                openDrawerAnim(200,null);

            }
        });
    }
    public void showPayView(){
        if(curentView==mainPayView) {
            mainPayView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                mainPayView.initData();
                addView(mainPayView);
                openDrawerAnim(200,null);

            }
        });
    }
    public void showLoverView(){
        if(curentView==mainLoveSelectView) {
            mainLoveSelectView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                mainLoveSelectView.initData();
                addView(mainLoveSelectView);
                openDrawerAnim(200,null);

            }
        });
    }
    public void showMainCommonShoDayHourWorkView(){
        if(curentView==mainCommonShoDayHourWorkView) {
            mainCommonShoDayHourWorkView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                mainCommonShoDayHourWorkView.initData();
                addView(mainCommonShoDayHourWorkView);
                openDrawerAnim(200,null);
            }
        });
    }
    public void showMainCommonShoDayTimeSelectView(){
        if(curentView==mainCommonShoDayTimeSelectView) {
            mainCommonShoDayTimeSelectView.initData();
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                mainCommonShoDayTimeSelectView.initData();
                addView(mainCommonShoDayTimeSelectView);
                openDrawerAnim(200,null);

            }
        });
    }
    // Shows the day time selection without reinitialising its data
    public void showMainCommonShoDayTimeSelectView2(){
        if(curentView==mainCommonShoDayTimeSelectView){
            return ;
        }
        closeDrawerAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearViews();
                addView(mainCommonShoDayTimeSelectView);
                openDrawerAnim(200,null);

            }
        });
    }
    /**
     * Forwards a time tick only when the staff-sign panel is current; otherwise the tick is
     * dropped.
     */
    public void timeChange() {
        if(curentView==staffSignMessageView){
            staffSignMessageView.timeChange();
        }
    }
    private WorkJobBean workJobBean;
    //设置 请求到的数据
    public void setWorkJobBean(WorkJobBean workJobBean) {
        // workJobBean must be non-null. Its orders go to the pay and love panels and its work list
        // goes to the staff-sign panel, even if none of them is showing.
        this.workJobBean = workJobBean;
        mainPayView.setOrderBeans(workJobBean.order);
        mainLoveSelectView.setOrderBeans(workJobBean.order);
        staffSignMessageView.setWorkBeans(workJobBean.work,workJobBean);

        // Before any panel has been shown, only the data is stored and no visibility changes.
        if (curentView == null) {
            return;
        }
        // Uses the same rule as onInit for vUserSelect, but leaves headTouchView alone: the button
        // is hidden on the pay, love and staff-sign panels, and elsewhere it is visible only when
        // the work list is not empty.
        switch (curentView.getType()){
            case BaseMainLinearLayout.MainPayView_2:
            case BaseMainLinearLayout.MainLoveSelectView:
            case BaseMainLinearLayout.MainStaffSignMessageView_2:
                vUserSelect.setVisibility(View.GONE);
                break;
            default:
                if (!workJobBean.work.isEmpty()) {
                    vUserSelect.setVisibility(View.VISIBLE);
                }else {
                    vUserSelect.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Forwards to the hourly time selection panel whether or not it is the current panel.
     */
    public void addTime() {
        if(commonShopTimeSelectView!=null){
            commonShopTimeSelectView.addTime();
        }
    }

    /**
     * The outer listener is told first; then the flow advances by the type of panel that was
     * confirmed. The common path is add-shop-message, then common shop, occupation, time selection
     * and money-time, and then back to common shop. Attestation leads to add-shop-message and VIP
     * shop leads to VIP staff selection. Other types are only forwarded.
     */
    @Override
    public void okClick(BaseMainLinearLayout baseView) {
        if(onClickToOk!=null){
            onClickToOk.okClick(baseView);
        }
        switch (baseView.getType()){
            case BaseMainLinearLayout.MainAddShopMessageView_2:
                showCommonShopView();
                break;
            case BaseMainLinearLayout.MainShopAttestationView:
                showAddShopMessageView();
                break;
            case BaseMainLinearLayout.MainCommonShopView:
                showCommonShopOccupationSelectView();
                break;
            case BaseMainLinearLayout.MainVipShopView:
                showVipStaffSelectView();
                break;
            case BaseMainLinearLayout.MainCommonShopOccupationSelectView:
                showCommonShopTimeSelectView();
                break;
            case BaseMainLinearLayout.MainCommonShopTimeSelectView:
                showMainMoneyTimeSetView();
                break;
            case BaseMainLinearLayout.MainMoneyTimeSetView:
                showCommonShopView();
                break;
        }
    }

    /**
     * Called by a panel when it initialises; the outer listener is notified before the shared
     * controls are adjusted.
     */
    @Override
    public void onInit(BaseMainLinearLayout baseView) {
        if(onClickToOk!=null){
            onClickToOk.onInit(baseView);
        }
        // The back button is hidden on the pay panel and on the four entry panels
        // (add-shop-message, attestation, common shop and VIP shop), and shown on every other
        // panel.
        switch (baseView.getType()){
            case BaseMainLinearLayout.MainPayView_2:
                ivBack2.setVisibility(View.GONE);
                break;
            case BaseMainLinearLayout.MainAddShopMessageView_2:
            case BaseMainLinearLayout.MainShopAttestationView:
            case BaseMainLinearLayout.MainCommonShopView:
            case BaseMainLinearLayout.MainVipShopView:
                ivBack2.setVisibility(View.GONE);
                break;
            default:
                ivBack2.setVisibility(View.VISIBLE);
                break;

        }
        // The pay, love and staff-sign panels hide both the user-select and head views. Every
        // other panel shows the head view, and shows user-select only when work data has arrived
        // and its work list is not empty.
        switch (baseView.getType()){
            case BaseMainLinearLayout.MainPayView_2:
            case BaseMainLinearLayout.MainLoveSelectView:
            case BaseMainLinearLayout.MainStaffSignMessageView_2:
                vUserSelect.setVisibility(View.GONE);
                headTouchView.setVisibility(View.GONE);
                break;
            default:
                headTouchView.setVisibility(View.VISIBLE);
                // workJobBean stays null until setWorkJobBean runs, so panels initialised before
                // data arrives keep user-select hidden.
                if(workJobBean!=null&&!workJobBean.work.isEmpty()){
                    vUserSelect.setVisibility(View.VISIBLE);
                }else {
                    vUserSelect.setVisibility(View.GONE);
                }
                break;
        }
    }
}
