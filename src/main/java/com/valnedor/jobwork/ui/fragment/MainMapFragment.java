/*
 * Drives the main map screen: initView wires the views and the drawer manager, and initClick then
 * subscribes to MainViewModel's LiveData. Each init result picks which shop panel the drawer
 * shows, sets the avatar and unread badges, and schedules a work-state query. Map search callbacks
 * (searchStart, searchEnd, serchAddressStart) hide the address label and animate it back in,
 * filled by the business-center result or by a fallback message. The fragment stays registered
 * with SocketHelper from initView to onDestroy, but with TimeHelper only while resumed. Socket
 * pushes bump the message badge and can re-run init, as can an OK result from the message screen.
 */
package com.valnedor.jobwork.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ImageHuxiHelper;
import com.valnedor.jobwork.ui.activity.MessageActivity;
import com.valnedor.jobwork.ui.activity.ScheduleActivity;
import com.valnedor.jobwork.ui.fragment.base.BaseMapFragment;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BusinessCenterBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.valnedor.jobwork.ui.service.SocketCallback;
import com.valnedor.jobwork.ui.service.SocketHelper;
import com.valnedor.jobwork.ui.service.time.TimeCallback;
import com.valnedor.jobwork.ui.service.time.TimeHelper;
import com.valnedor.jobwork.ui.view.WaveView;
import com.valnedor.jobwork.ui.view.main.BaseMainLinearLayout;
import com.valnedor.jobwork.ui.view.main.MainCommonShoDayHourWorkView;
import com.valnedor.jobwork.ui.view.main.msg.MainDrawManager;
import com.valnedor.jobwork.ui.view.main.msg.ObserverMainDrawManager;
import com.syrifen.gdmap.MapSearchLocationToLatLng;
import com.syrifen.gdmap.OnLocationSerchCallback;
import com.syrifen.gdmap.bean.PoiSerchBean;
import com.syrifen.gdmap.view.CustomMyLocationView;
import com.syrifen.gdmap.view.LocationSearchView;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.helper.view_anim.AnimationCallback;
import com.syrifen.liblibrary.helper.view_anim.AnimationHelper;
import com.syrifen.liblibrary.helper.view_anim.ViewAnimScaleHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;
import com.example.lenovo.drawerlibrary.DrawerLayout;

@BindLayout(R.layout.work_fragment_main_map)
public class MainMapFragment extends BaseMapFragment implements OnLocationSerchCallback, TimeCallback, SocketCallback {
    private View llDayHour;
    private TextView tvHourMoney;
    private TextView tvDayMoney;
    private CustomMyLocationView pmvMap;
    private TextView tvAddress;
    private MainDrawManager mainDrawManager;
    private MainViewModel mainViewModel;
    private LocationSearchView rlPoiSerch;
    private View rlTimeSelectHead;
    /**
     * Non-null only while the drawer shows the day/hour work panel, and cleared when another panel
     * is installed; the day/hour toggles in onClick skip it when null.
     */
    private MainCommonShoDayHourWorkView shoDayHourWorkView;
    private ImageView ivHead;
    private WaveView waveView;
    private View ivToShop;
    /**
     * Drives the breathing animation on ivHead; initClick hooks the end of each cycle to the wave
     * view.
     */
    private ImageHuxiHelper imageHuxiHelper;
    private View point;
    private TextView pointText;

    @Override
    protected void initView() {
        llDayHour = findViewById(R.id.llDayHour);
        tvHourMoney = (TextView) findViewById(R.id.tvHourMoney);
        rlTimeSelectHead = findViewById(R.id.rlTimeSelectHead);
        tvDayMoney = (TextView) findViewById(R.id.tvDayMoney);
        pmvMap = (CustomMyLocationView) findViewById(R.id.pmvMap);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        DrawerLayout mapDraw = (DrawerLayout) findViewById(R.id.mapDraw);
        RelativeLayout drawerContent = (RelativeLayout) findViewById(R.id.drawerContent);
        mainDrawManager = new ObserverMainDrawManager(mContext, drawerContent);
        mainDrawManager.setmDrawerLayout(mapDraw);
        mainDrawManager.setIvBack2(findViewById(R.id.ivBack2));
        mainDrawManager.setvUserSelect(findViewById(R.id.vUserSelect));
        mainDrawManager.setHeadTouchView(findViewById(R.id.drawerHandle));
        mainViewModel = MainViewModel.bind(mContext, MainViewModel.class);
        rlPoiSerch = (LocationSearchView) findViewById(R.id.rlPoiSerch);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        waveView = (WaveView) findViewById(R.id.waveView);
        ivToShop = findViewById(R.id.ivToShop);
        waveView.setColor(ResourceUtils.getColor(R.color.color_user_select));
        imageHuxiHelper = new ImageHuxiHelper(ivHead);
        point = findViewById(R.id.calendarPoint);
        pointText = (TextView) findViewById(R.id.msgText);
        // Paired with removeSocketCallback in onDestroy, so socket pushes reach this fragment even
        // while it is paused.
        SocketHelper.get().addSocketCallback(this);
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.ivMenue);
        setOnClickListener(R.id.tvCancle);
        setOnClickListener(R.id.tvAddTime);
        setOnClickListener(R.id.ivSchedule);
        setOnClickListener(R.id.ivMsg);
        setOnClickListener(R.id.ivLocation);
        setOnClickListener(ivToShop);
        setOnClickListener(tvAddress);
        setOnClickListener(tvDayMoney);
        setOnClickListener(tvHourMoney);
        mainDrawManager.setOnClickToOk(new BaseMainLinearLayout.OnClickToOk() {
            @Override
            public void okClick(BaseMainLinearLayout view) {

            }

            // Runs as the drawer installs a panel. The time-select header shows only for the shop
            // time-select type. The day/hour bar shows only for the day/hour work type, which also
            // resets the toggle to hourly.
            @Override
            public void onInit(BaseMainLinearLayout view) {
                if (view.getType() == BaseMainLinearLayout.MainCommonShopTimeSelectView) {
                    rlTimeSelectHead.setVisibility(View.VISIBLE);
                } else {
                    rlTimeSelectHead.setVisibility(View.GONE);
                }
                if (view.getType() == BaseMainLinearLayout.MainCommonShoDayHourWorkView) {
                    llDayHour.setVisibility(View.VISIBLE);
                    tvHourMoney.setSelected(true);
                    tvDayMoney.setSelected(false);
                    // The panel reference is kept only when the view really is that class.
                    if (view instanceof MainCommonShoDayHourWorkView) {
                        shoDayHourWorkView = (MainCommonShoDayHourWorkView) view;
                    }
                } else {
                    shoDayHourWorkView = null;
                    llDayHour.setVisibility(View.GONE);
                }
            }
        });

        mainViewModel.initData.observe(this, new Observer<ModuleResult<BaseBean<InitBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<InitBean>> data) {
                // The drawer receives the bean before the panel choice below.
                InitBean initBean = data.data.data;
                mainDrawManager.setInitBean(initBean);
                // The shop button shows only while both checks have passed, on every result.
                ivToShop.setVisibility(View.GONE);
                // Panel choice: a failed card check gives the attestation panel; a passed card
                // check with a failed employee check gives the add-shop-info panel; when both
                // pass, isVipB chooses between the VIP and common shop panels.
                if (initBean.isCardEasyCheck) {
                    if (initBean.isEmpEasyCheck) {
                        ivToShop.setVisibility(View.VISIBLE);
                        if (initBean.isVipB) {
                            mainDrawManager.showVipShopView();
                        } else {
                            mainDrawManager.showCommonShopView();
                        }
                    } else {
                        mainDrawManager.showAddShopMessageView();
                    }
                } else {
                    mainDrawManager.showShopAttestationView();
                }
                ImageLoader.with(ivHead).setCircle(true).into(data.data.data.userInfo.headurl);
                // Badges follow the server counts. For example, unReadCount 3 shows "3". A count
                // of 0 hides the badge, but its text still becomes "0", so a later socket push
                // shows "1".
                point.setVisibility(initBean.calendarUnReadCount.data > 0 ? View.VISIBLE : View.GONE);
                pointText.setVisibility(initBean.unReadCount.data > 0 ? View.VISIBLE : View.GONE);
                pointText.setText(String.valueOf(initBean.unReadCount.data));
                // The work state is queried 600 ms after each init result rather than at once.
                HanderUtils.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        mainViewModel.getWorkState();
                    }
                }, 600L);
            }
        });

        // The business-center result supplies the address that animates into the label.
        mainViewModel.businessCenterData2.observe(this, new Observer<ModuleResult<BaseBean<BusinessCenterBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<BusinessCenterBean>> data) {
                animAddress(data.data.data.address);
            }
        });

        // Search text from the ViewModel runs a POI search and slides the search panel in from the
        // bottom.
        mainViewModel.addressSearch.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String data) {
                rlPoiSerch.poiSearch(data);
                AnimationHelper.startToBottom(rlPoiSerch);
            }
        });

        rlPoiSerch.setOnLocationSearchCallback(new LocationSearchView.OnLocationSearchCallback() {
            @Override
            public void onCancle() {
                AnimationHelper.endToBottom(rlPoiSerch);
            }

            // A picked POI is published to the ViewModel, the panel closes, and the host activity
            // moves the map to its coordinates.
            @Override
            public void onPoiClick(PoiSerchBean poiSerchBean) {
                mainViewModel.addressSearchSelect.setValue(poiSerchBean);
                AnimationHelper.endToBottom(rlPoiSerch);
                mActivity.chan2SearcheAddress(poiSerchBean.latitude, poiSerchBean.longitude);
            }
        });

        // Both start and finish of work re-query the work state, whatever the result holds.
        mainViewModel.workBeginData.observe(this, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean> data) {
                mainViewModel.getWorkState();
            }
        });

        mainViewModel.workFinishData.observe(this, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean> data) {
                mainViewModel.getWorkState();
            }
        });

        // Each breathing-cycle end emits one wave circle, which keeps the two animations in step.
        imageHuxiHelper.setAnimationCallback(new AnimationCallback() {
            @Override
            public void onAnimationEnd(Animation animation) {
                waveView.newCircle();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMenue:
                showMenu(true);
                break;
            case R.id.tvCancle:
                // The search panel's cancel, registered here over the panel's own listener.
                rlPoiSerch.onClick(v);
                break;
            case R.id.tvAddTime:
                mainDrawManager.addTime();
                break;
            case R.id.ivLocation:
                // ivLocation posts an empty string and ivToShop posts "shop" to the same
                // startLocation LiveData, so observers tell the two apart by value.
                mainViewModel.startLocation.setValue("");
                break;
            case R.id.ivToShop:
                mainViewModel.startLocation.setValue("shop");
                break;
            // The day/hour toggles keep exactly one label selected and forward the choice to the
            // work panel when one is shown.
            case R.id.tvDayMoney:
                tvDayMoney.setSelected(true);
                tvHourMoney.setSelected(false);
                if (shoDayHourWorkView != null) shoDayHourWorkView.setHour(false);
                break;
            case R.id.tvHourMoney:
                tvDayMoney.setSelected(false);
                tvHourMoney.setSelected(true);
                if (shoDayHourWorkView != null) shoDayHourWorkView.setHour(true);
                break;
            case R.id.ivMsg:
                // Request code 109 is the code onActivityResult checks before reloading init data.
                UiHelper.with(this).setCode(109).startActivity(MessageActivity.class);
                break;
            case R.id.ivSchedule:
                UiHelper.with(this)
                        .startActivity(ScheduleActivity.class);
                break;
            case R.id.tvAddress:
                // Zooms to all circles only when the label contains this substring, as the last
                // fallback label in searchEnd does.
                if (tvAddress.getText().toString().contains("范围")) {
                    mActivity.zoomAllCenter();
                }
                break;
        }
    }

    @Override
    protected void initData() {
        mainViewModel.init();
        imageHuxiHelper.startHuXi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Time ticks reach the drawer only while the fragment is resumed, since onPause removes
        // the callback.
        TimeHelper.get().addCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeHelper.get().removeCallback(this);
    }

    @Override
    public void searchStart() {
        pmvMap.startLoadingAnima();
    }

    @Override
    public void searchEnd(String address, String city, double latitude, double longitude) {
        if (!mainViewModel.businessCenter(city, address, latitude, longitude)) {
            if (MapSearchLocationToLatLng.isCircleEmpty()) {
                animAddress("当前城市尚未提供服务");
            } else {
                String cirleName = MapSearchLocationToLatLng.getCirleName(latitude, longitude);
                if (!TextUtils.isEmpty(cirleName)) {
                    animAddress(cirleName);
                } else {
                    animAddress("查看已开通商圈范围");
                }
            }
        }
    }

    /**
     * Text is set before the scale-in, so the label never animates with stale text;
     * serchAddressStart hides it while a new search runs.
     */
    private void animAddress(String address) {
        tvAddress.setText(address);
        ViewAnimScaleHelper.scaleCenterXToVisible(tvAddress, null);
    }

    @Override
    public void serchAddressStart() {
        ViewAnimScaleHelper.scaleCenterXToGone(tvAddress, null);
    }

    @Override
    public boolean canOnBackPressed() {
        if (rlPoiSerch.getVisibility() == View.VISIBLE) {
            AnimationHelper.endToBottom(rlPoiSerch);
            return false;
        }
        return super.canOnBackPressed();
    }

    @Override
    public void timeChange() {
        mainDrawManager.timeChange();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the request-109 screen reloads init data, which refreshes the
        // badges.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 109) {
                mainViewModel.init();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy to balance the registration in initView.
        SocketHelper.get().removeSocketCallback(this);
        super.onDestroy();
    }

    @Override
    public void socketType(int type) {
        if (type == 2) {
            mainViewModel.init();
        }
        if (type == 3) {
            point.setVisibility(View.VISIBLE);
        }
        pointText.setVisibility(View.VISIBLE);
        String text = pointText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            pointText.setText("1");
        } else {
            try {
                int i = Integer.valueOf(text) + 1;
                pointText.setText(String.valueOf(i));
            } catch (Exception e) {
            }
        }
    }
}
