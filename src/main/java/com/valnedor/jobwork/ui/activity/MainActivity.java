/*
 * Hosts the home screen: a drawer holding a settings menu fragment, a main map fragment, and a
 * MapSearchLocationToLatLng wrapper around the map view. It starts WebSocketService if it is not
 * running. On first launch it shows an agreement dialog. It then asks for location permission,
 * which starts locating, and for file permission, which triggers a version check. MainViewModel
 * observers draw business circles, set an address hint, force-finish work, show updates and move
 * the camera. Scan results with request code 100 become work begin or finish calls, and map search
 * callbacks are passed to MainMapFragment when it is the current fragment.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper;
import com.valnedor.jobwork.helper.AgreementHelper;
import com.valnedor.jobwork.helper.RxPermissionHelper;
import com.valnedor.jobwork.helper.UpdateHelper;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.dialog.EnsureDialog;
import com.valnedor.jobwork.ui.dialog.PermissionDialog;
import com.valnedor.jobwork.ui.fragment.MainMapFragment;
import com.valnedor.jobwork.ui.fragment.MainSettingMenuFragment;
import com.valnedor.jobwork.ui.fragment.base.MainIml;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.BusinessCenterBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.UpdateBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.valnedor.jobwork.ui.service.WebSocketService;
import com.syrifen.gdmap.MapSearchLocationToLatLng;
import com.syrifen.gdmap.OnLocationSerchCallback;
import com.syrifen.gdmap.OnMapInitCallback;
import com.syrifen.gdmap.bean.CircleBusinessBean;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.anotate.BindPermission;
import com.syrifen.liblibrary.helper.AppHelper;
import com.syrifen.liblibrary.helper.FragmentHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.ui.fmt.BaseFragment;
import com.syrifen.liblibrary.ui.permission.PermissionCallback;
import com.syrifen.liblibrary.ui.permission.PermissionUtils;
import com.syrifen.liblibrary.utils.HanderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
@BindActivityInit(ActivityInitHelper.class)
@BindLayout(R.layout.work_activity_main)
@BindPermission(RxPermissionHelper.class)
@BindLoading(DialogHelper.class)
public class MainActivity extends BaseActivity implements MainIml, OnLocationSerchCallback {
    /**
     * Created in initView. onCreate, onSaveInstanceState and the observers all call into it.
     */
    private MapSearchLocationToLatLng mapIml;
    private FragmentHelper settingFragmentHelper;
    private FragmentHelper mainFragmentHelper;
    private MainViewModel mainViewModel;
    private UpdateHelper updateHelper;
    private DrawerLayout mainDrawer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapIml is assigned in initView, so this call relies on super.onCreate having already run
        // initView.
        mapIml.onCreate(savedInstanceState);
        // Skips startService when the service is already running, so recreating the activity does
        // not start it again.
        if (!AppHelper.isServiceRunning(this,WebSocketService.class.getName())){
            startService(new Intent(this,WebSocketService.class));
        }
    }

    @Override
    protected void initView() {
        mainDrawer = findViewById(R.id.mainDrawer);
        MapView mapView = findViewById(R.id.map);
        mapIml = new MapSearchLocationToLatLng(mapView,this);
        mainViewModel = MainViewModel.bind(this,MainViewModel.class);
        registerLoadingViewModel(mainViewModel);
        updateHelper = new UpdateHelper(this);
    }

    @Override
    protected void initClick() {
        mapIml.setOnLocationSerchCallback(this);
        mapIml.setOnMapInitCallback(new OnMapInitCallback() {
            @Override
            public void onInitMap() {
                // On first launch the map callback does not request location. The agreement dialog
                // in initData starts that chain after the user agrees.
                if (!AgreementHelper.isFirst()){
                    loadLocationPermission();
                }
            }
        });
        mainViewModel.businessCenterData.observe(this, new Observer<ModuleResult<BaseBean<BusinessCenterBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<BusinessCenterBean>> businessCenterBeanModuleResult) {
                // Each business center becomes a CircleBusinessBean with position, radius, id and
                // name, and the whole list is drawn at once.
                List<CircleBusinessBean> list = new ArrayList<>();
                for (BusinessCenterBean.BusinessCentersBean bean:businessCenterBeanModuleResult.data.data.businessCenters){
                    CircleBusinessBean  business = new CircleBusinessBean();
                    business.latitude = bean.businessLatitude;
                    business.longitude = bean.businessLongitude;
                    business.radius = bean.businessR;
                    business.id = bean.id;
                    business.name = bean.businessName;
                    list.add(business);
                }
                mapIml.addCenter(list);
                // If getCirleId returns an empty id for the reported lat and lan, address is
                // replaced with a hint. One hint is for an empty list and the other for a list
                // with centers; for example, empty id plus three centers gives "查看已开通商圈范围". The
                // result, possibly changed, is republished on businessCenterData2.
                String s = MapSearchLocationToLatLng.getCirleId(businessCenterBeanModuleResult.data.data.lat,businessCenterBeanModuleResult.data.data.lan);
                if (TextUtils.isEmpty(s)){
                    if (list.isEmpty()){
                        businessCenterBeanModuleResult.data.data.address = "当前城市尚未提供服务";
                    }else {
                        businessCenterBeanModuleResult.data.data.address = "查看已开通商圈范围";
                    }
                }
                mainViewModel.businessCenterData2.setValue(businessCenterBeanModuleResult);
            }
        });
        mainViewModel.qzOver.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Force-finishes the work item with id s at the current map position and address.
                // It passes "强制" where a scanned finish passes an empty string.
                mainViewModel.workFinish(s, mapIml.getLon(),mapIml.getLat(),mapIml.getAddress(),"强制");
            }
        });
        mainViewModel.appVersionData.observe(this, new Observer<ModuleResult<BaseBean<UpdateBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<UpdateBean>> updateBeanModuleResult) {
                // A failed check carries no version record, so it shows no dialog.
                if (updateBeanModuleResult.isSuccess() && updateBeanModuleResult.data.isSuccess()) {
                    updateHelper.uodate(updateBeanModuleResult.data.data);
                }
            }
        });
        mainViewModel.startLocation.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {
                // "shop" moves the camera to the company coordinates from InitBean and re-applies
                // the current zoom 500 ms later. A zero compLongitude counts as unset and does
                // nothing. Any other value starts device location.
                if (TextUtils.equals("shop",s)){
                    InitBean initBean = UserManager.get().getInitBean();
                    if (initBean.userAuthor.compLongitude!=0){
                        mapIml.changeCamera(initBean.userAuthor.compLatitude,initBean.userAuthor.compLongitude);
                        HanderUtils.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                mapIml.zoomCamera(mapIml.getZoom());
                            }
                        },500);
                    }
                }else {
                    mapIml.startLocation();
                }
            }
        });
    }

    /**
     * 权限申请
     */
    private void loadLocationPermission() {
        // Location is requested first. File permission is requested next whatever the location
        // answer was. Only a file grant triggers the version check, so denying location still
        // allows an update check.
        getPermision().subscribe(PermissionUtils.getLocationPermissionConfig(), new PermissionCallback() {
            @Override
            public void callback(boolean success) {
                if (success){
                    mapIml.startLocation();
                }
                getPermision().subscribe(PermissionUtils.getFilePermissionConfig(), new PermissionCallback() {
                    @Override
                    public void callback(boolean success) {
                        if (success){
                            mainViewModel.appVersion();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapIml.onSaveInstanceState(outState);
        // The marker lets onCreateToSaveInstanceState tell that the bundle came from this
        // activity's own save.
        outState.putString("isSave","save");
    }

    @Override
    protected void onCreateToSaveInstanceState(Bundle savedInstanceState) {
        // The default "" means a bundle without the marker does not re-run mainViewModel.init().
        if (TextUtils.equals(savedInstanceState.getString("isSave",""),"save")){
            mainViewModel.init();
        }
    }

    @Override
    protected void initData() {
        // Two independent helpers: one fills the drawer container with the menu, the other fills
        // the main container with the map fragment.
        settingFragmentHelper = new FragmentHelper(getSupportFragmentManager(), R.id.flMenue);
        settingFragmentHelper.setBindShow(true);
        settingFragmentHelper.showFragment(MainSettingMenuFragment.class);
        mainFragmentHelper = new FragmentHelper(getSupportFragmentManager(),R.id.flMain);
        mainFragmentHelper.setBindShow(true);
        mainFragmentHelper.showFragment(MainMapFragment.class);
        // On first launch, agreeing asks for file permission and then runs the location chain,
        // which asks for file permission again. The first-launch flag is cleared right away
        // without waiting for answers. Declining finishes this screen and kills every activity.
        if (AgreementHelper.isFirst()){
            new PermissionDialog(this).setSelectedListener(new EnsureDialog.OnEnsureListener() {
                @Override
                public void selected(boolean sure) {
                    if (sure){
                        getPermision().subscribe(PermissionUtils.getFilePermissionConfig(), new PermissionCallback() {
                            @Override
                            public void callback(boolean success) {
                                loadLocationPermission();
                            }
                        });
                        AgreementHelper.changeIsFirst();
                    }else {
                        MainActivity.this.finish();
                        AppManager.get().killAll();
                    }
                }
            }).show();
        }
    }

    @Override
    public void showMenu(boolean show) {
        // Opens the drawer from the start edge, or closes every open drawer.
        if (show){
            mainDrawer.openDrawer(Gravity.START);
        }else{
            mainDrawer.closeDrawers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 carries a scan result in the form "id,flag". For example, "A7,2" calls
        // workBegin("A7", ...) and "A7,1" calls workFinish with an empty reason. "A7,3", "A,B,C",
        // text without a comma, or "A7," (split drops the trailing empty part, leaving one
        // element) all show a toast with the raw text.
        if (requestCode == 100){
            if (data!=null){
                Bundle bundle = data.getExtras();
                if (bundle==null){
                    return;
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS){
                    String rst = bundle.getString(CodeUtils.RESULT_STRING);
                    if (TextUtils.isEmpty(rst)){
                        Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (rst.contains(",")){
                        String[] split = rst.split(",");
                        if (split.length!=2){
                            Toast.makeText(this, "解析二维码失败:"+rst, Toast.LENGTH_LONG).show();
                            return;
                        }
                        String s = split[1];
                        if (TextUtils.equals(s,"2")){
                            mainViewModel.workBegin(split[0],mapIml.getLon(),mapIml.getLat(),mapIml.getAddress());
                        }else if (TextUtils.equals(s,"1")){
                            mainViewModel.workFinish(split[0],mapIml.getLon(),mapIml.getLat(),mapIml.getAddress(),"");
                        }else {
                            Toast.makeText(this, "解析二维码失败:"+rst, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(this, "解析二维码失败:"+rst, Toast.LENGTH_LONG).show();
                    }
                }else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void searchStart() {
        // Map callbacks are passed on only when MainMapFragment is the current fragment; otherwise
        // they are dropped.
        BaseFragment fragment = mainFragmentHelper.getCurrentFragment();
        if (fragment!=null && fragment instanceof  MainMapFragment){
            MainMapFragment mainMapFragment = (MainMapFragment) fragment;
            mainMapFragment.searchStart();
        }
    }

    @Override
    public void searchEnd(String address, String city, double lat, double lon) {
        BaseFragment fragment = mainFragmentHelper.getCurrentFragment();
        if (fragment!=null && fragment instanceof  MainMapFragment){
            MainMapFragment mainMapFragment = (MainMapFragment) fragment;
            mainMapFragment.searchEnd(address,city,lat,lon);
        }

    }

    @Override
    public void serchAddressStart() {
        BaseFragment fragment = mainFragmentHelper.getCurrentFragment();
        if (fragment!=null && fragment instanceof  MainMapFragment){
            MainMapFragment mainMapFragment = (MainMapFragment) fragment;
            mainMapFragment.serchAddressStart();
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = mainFragmentHelper.getCurrentFragment();
        if (fragment!=null && fragment instanceof  MainMapFragment){
            MainMapFragment mainMapFragment = (MainMapFragment) fragment;
            // The map fragment can consume the back press by returning false; otherwise the whole
            // app exits instead of just this screen closing.
            boolean b = mainMapFragment.canOnBackPressed();
            if (!b){
                return;
            }
        }
        AppManager.get().ExitApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each helper gets its onDestroy call once the base activity has finished its own
        // teardown.
        settingFragmentHelper.onDestroy();
        mainFragmentHelper.onDestroy();
    }

    public void zoomAllCenter() {
        mapIml.showAllCenter();
    }


    public void chan2SearcheAddress(double searcheLat, double searcheLon) {
        mapIml.changeCamera(searcheLat,searcheLon);
        // The 500 ms delay re-applies the current zoom after the camera move, the same way the
        // "shop" branch does.
        HanderUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                mapIml.zoomCamera(mapIml.getZoom());
            }
        },500);
    }
}
