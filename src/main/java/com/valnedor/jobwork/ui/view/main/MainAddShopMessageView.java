/*
 * Collects a shop's name, industry type, map address and door number and submits them through
 * MainViewModel.shopMessageAttestation. The address takes two steps: tapping the address field
 * posts the typed shop name to addressSearch, and the chosen place comes back through the
 * addressSearchSelect observer, which stores it in mPoiSerchBean. initData fills the type dialog
 * with InitBean type names, and on submit the chosen name is mapped back to a type id. Whenever an
 * attestation result arrives, the view model is initialized again.
 */
package com.valnedor.jobwork.ui.view.main;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.dialog.ShopTypeDialog;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.InitBean;
import com.syrifen.gdmap.bean.PoiSerchBean;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@BindLayout(R.layout.work_view_main_add_message)
public class MainAddShopMessageView extends BaseMainLinearLayout {

    private TextView tvType;
    private TextView tvAddress;
    private EditText etShopName;
    private TextView tvMNumber;

    /**
     * Stays null until an address search result arrives; submitting requires it.
     */
    private PoiSerchBean mPoiSerchBean;

    private ShopTypeDialog shopTypeDialog;

    public MainAddShopMessageView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        tvType = findViewById(R.id.tvType);
        tvAddress = findViewById(R.id.tvAddress);
        etShopName = findViewById(R.id.etShopName);
        tvMNumber = findViewById(R.id.tvMNumber);
        shopTypeDialog = new ShopTypeDialog(context);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvOk);
        setOnClickListener(tvType);
        setOnClickListener(tvAddress);

        shopTypeDialog.setOnShopTypeSelectCallback(new ShopTypeDialog.OnShopTypeSelectCallback() {
            @Override
            public void onShopTypeSelect(String s) {
                tvType.setText(s);
            }
        });

        // Both observers are tied to the context as a LifecycleOwner, so the context must
        // implement that interface.
        mainViewModel.addressSearchSelect.observe((LifecycleOwner)context, new Observer<PoiSerchBean>() {
            @Override
            public void onChanged(PoiSerchBean poiSerchBean) {
                mPoiSerchBean = poiSerchBean;
                tvAddress.setText(poiSerchBean.name);
            }
        });

        // The result value is not inspected, so init runs after every attestation result, whatever
        // its outcome.
        mainViewModel.shopMessageAttestationData.observe((LifecycleOwner)context, new Observer<ModuleResult<BaseBean>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean> baseBeanModuleResult) {
                mainViewModel.init();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddress:
                // The shop name is the search keyword, so it must be filled in before an address
                // can be looked up.
                String name = etShopName.getText().toString();
                if (TextUtils.isEmpty(name)){
                    ToastUtils.showShortToast("请输入店名");
                    return;
                }
                mainViewModel.addressSearch.setValue(name);
                break;
            case R.id.tvType:
                shopTypeDialog.show();
                break;
            case R.id.tvOk:
                String shopName = etShopName.getText().toString();
                if (TextUtils.isEmpty(shopName)){
                    ToastUtils.showShortToast("请输入店名");
                    return;
                }

                String typeString = tvType.getText().toString();
                if (TextUtils.isEmpty(typeString)){
                    ToastUtils.showShortToast("请选择行业分类");
                    return;
                }

                if (mPoiSerchBean==null){
                    ToastUtils.showShortToast("请选择店铺地址");
                    return;
                }

                String mNumber = tvMNumber.getText().toString();
                if (TextUtils.isEmpty(mNumber)){
                    ToastUtils.showShortToast("请输入门牌号");
                    return;
                }

                // Joins the place name and the door number with a bar, e.g. place Central Plaza
                // and number 12 give Central Plaza|12.
                String address = mPoiSerchBean.name+"|"+mNumber;

                String id = "";

                String type = tvType.getText().toString();
                // Maps the displayed type name back to its id by exact name match; with two types
                // of the same name, the first one wins.
                for (InitBean.ShopTypesBean shopTypesBean:initBean.shopTypes){
                    if (TextUtils.equals(type,shopTypesBean.typeName)){
                        id = shopTypesBean.id;
                        break;
                    }
                }

                // If no name matched, the first type's id is used; with no types at all, the id
                // stays empty.
                if (TextUtils.isEmpty(id)&& !initBean.shopTypes.isEmpty()) id = initBean.shopTypes.get(0).id;

                mainViewModel.shopMessageAttestation(shopName,id,mPoiSerchBean,address);

                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (initBean==null) {
            return;
        }
        // Only names go into the dialog; the id is recovered from initBean by name when the form
        // is submitted.
        List<String> list = new ArrayList<>();
        for (InitBean.ShopTypesBean shopTypesBean:initBean.shopTypes){
            list.add(shopTypesBean.typeName);
        }
        shopTypeDialog.setShopType(list);
    }

    @Override
    public int getType() {
        return MainAddShopMessageView_2;
    }
}
