/*
 * Edits the shop's name, industry type, address and door number, starting from the cached
 * InitBean. initData closes the screen if there is no InitBean. Otherwise it fills the fields,
 * picking the type whose id matches userAuthor.shoptypeId and splitting compAddress on "|". The
 * address is chosen in a POI search panel seeded with the shop name. The change button validates
 * the fields, resolves the type id from the type name, and calls shopMessageAttestation. When that
 * result arrives, the submitted values are written into initBean.userAuthor and the screen closes.
 */
package com.valnedor.jobwork.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.dialog.ShopTypeDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.gdmap.bean.PoiSerchBean;
import com.syrifen.gdmap.view.LocationSearchView;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.view_anim.AnimationHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改店铺信息
 */
@BindAction(actionNead = true, actionTitle = R.string.work_string_basic_msg, actionBackImage = R.mipmap.ic_work_black_back)
@BindActivityInit(ActivityInitHelper2.class)
@BindLayout(R.layout.work_activity_basic_msg)
public class ShopBasicMessageActivity extends BaseActivity {

    private LocationSearchView locationSearchView;
    private EditText tvShopName;
    private TextView tvShopAddress;
    private EditText tvMph;
    private TextView tvShopType;
    private ShopTypeDialog shopTypeDialog;
    /**
     * POI chosen in the search panel. If none was picked, submit fills it with the stored
     * coordinates, so it is never null when the request is sent.
     */
    private PoiSerchBean poiSerchBean;
    private InitBean initBean;
    private MainViewModel mainViewModel;
    /**
     * The address and name exactly as submitted, kept so the result observer can store the same
     * values.
     */
    private String addr;
    private String name;
    /**
     * Starts empty so that the fallback to the first shop type can be detected. It keeps its value
     * from one submit to the next.
     */
    private String typId = "";

    @Override
    protected void initView() {
        // The search panel is added above the layout and stays hidden until the address row is
        // tapped.
        locationSearchView = new LocationSearchView(this);
        addTopView(locationSearchView);
        locationSearchView.setVisibility(View.GONE);

        tvShopName = findViewById(R.id.tvShopName);
        tvShopAddress = findViewById(R.id.tvShopAddress);
        tvMph = findViewById(R.id.tvMph);
        tvShopType = findViewById(R.id.tvShopType);
        shopTypeDialog = new ShopTypeDialog(this);
        initBean = UserManager.get().getInitBean();

        mainViewModel = MainViewModel.bind(this, MainViewModel.class);
        registerLoadingViewModel(mainViewModel);
    }

    @Override
    protected void initData() {
        // Without init data there are no shop types or current values to show, so the screen
        // closes at once.
        if (initBean == null) {
            finish();
            return;
        }
        List<String> shopTypes = new ArrayList<>();
        String selectShopType = "";
        for (InitBean.ShopTypesBean shopTypesBean : initBean.shopTypes) {
            shopTypes.add(shopTypesBean.typeName);
            // Finds the display name of the current type by its id. If no id matches,
            // selectShopType stays empty and both the type field and the dialog selection are
            // blank.
            if (TextUtils.equals(shopTypesBean.id, initBean.userAuthor.shoptypeId)) {
                selectShopType = shopTypesBean.typeName;
            }
        }
        shopTypeDialog.setShopType(shopTypes);
        shopTypeDialog.setSelectType(selectShopType);
        tvShopName.setText(initBean.userAuthor.compName);
        tvShopName.setSelection(tvShopName.length());
        tvShopType.setText(selectShopType);
        if (!TextUtils.isEmpty(initBean.userAuthor.compAddress)) {
            // compAddress is stored as "address|door number", e.g. "Main St|12" gives address
            // "Main St" and door number "12". A value with no "|" makes split[1] throw; the catch
            // then leaves the address set and the door number empty.
            String[] split = initBean.userAuthor.compAddress.split("\\|");
            try {
                tvShopAddress.setText(split[0]);
                tvMph.setText(split[1]);
                tvMph.setSelection(tvMph.length());
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.rlHyType);
        setOnClickListener(R.id.rlAddress);
        setOnClickListener(R.id.tvChange);
        locationSearchView.setOnLocationSearchCallback(new LocationSearchView.OnLocationSearchCallback() {
            @Override
            public void onCancle() {
                // Cancelling slides the panel out and leaves the current address and poiSerchBean
                // unchanged.
                AnimationHelper.endToBottom(locationSearchView);
            }

            @Override
            public void onPoiClick(PoiSerchBean poiSerchBean) {
                // Only the POI name is shown, but the whole bean is kept so its latitude and
                // longitude are sent on submit.
                tvShopAddress.setText(poiSerchBean.name);
                ShopBasicMessageActivity.this.poiSerchBean = poiSerchBean;
                AnimationHelper.endToBottom(locationSearchView);
            }
        });
        shopTypeDialog.setOnShopTypeSelectCallback(new ShopTypeDialog.OnShopTypeSelectCallback() {
            @Override
            public void onShopTypeSelect(String type) {
                tvShopType.setText(type);
            }
        });

        // poiSerchBean is never null here, because onClick sets it before calling
        // shopMessageAttestation. The stored values are the name, addr and typId captured at
        // submit time.
        mainViewModel.shopMessageAttestationData.observe(this, (ModuleResult<BaseBean> baseBeanModuleResult) -> {
            initBean.userAuthor.compLatitude = poiSerchBean.latitude;
            initBean.userAuthor.compLongitude = poiSerchBean.longitude;
            initBean.userAuthor.compName = name;
            initBean.userAuthor.compAddress = addr;
            initBean.userAuthor.shoptypeId = typId;
            ToastUtils.showShortToast("修改成功");
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlHyType://行业类型
                shopTypeDialog.show();
                break;
            case R.id.rlAddress://店铺地址
                String shopName = tvShopName.getText().toString();
                if (TextUtils.isEmpty(shopName)) {
                    ToastUtils.showShortToast("店铺名不能为空");
                    return;
                }
                // Searches POIs by the typed shop name, so a name is required first. The panel
                // slides in, and onPoiClick or onCancle slides it out.
                locationSearchView.poiSearch(shopName);
                AnimationHelper.startToBottom(locationSearchView);
                break;
            case R.id.tvChange:
                name = tvShopName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast("请输入店名");
                    return;
                }
                String type = tvShopType.getText().toString();
                if (TextUtils.isEmpty(type)) {
                    ToastUtils.showShortToast("请选择行业分类");
                    return;
                }
                String mph = tvMph.getText().toString();
                if (TextUtils.isEmpty(mph)) {
                    ToastUtils.showShortToast("请输入门牌号");
                    return;
                }
                // Joined with "|" to match the format that initData splits, e.g. "Main St" and
                // "12" become "Main St|12".
                addr = tvShopAddress.getText() + "|" + mph;
                //获取店铺类型
                for (InitBean.ShopTypesBean shopTypesBean : initBean.shopTypes) {
                    if (TextUtils.equals(type, shopTypesBean.typeName)) {
                        typId = shopTypesBean.id;
                        break;
                    }
                }
                // If the type text matched no configured name and typId is still empty, the first
                // configured type is used; with an empty type list, typId stays empty.
                if (TextUtils.isEmpty(typId)) {
                    if (!initBean.shopTypes.isEmpty()) {
                        typId = initBean.shopTypes.get(0).id;
                    }
                }

                // When no new location was picked, the stored coordinates are reused so the
                // request still carries a position.
                if (poiSerchBean == null) {
                    poiSerchBean = new PoiSerchBean();
                    poiSerchBean.latitude = initBean.userAuthor.compLatitude;
                    poiSerchBean.longitude = initBean.userAuthor.compLongitude;
                }
                mainViewModel.shopMessageAttestation(name, typId, poiSerchBean, addr);
                break;
        }
    }
}
