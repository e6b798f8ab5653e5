/*
 * Shows a bottom-anchored wheel of text options and reports the chosen one on OK. Callers pass the
 * option list and an optional preset through setters, then initDialogData fills the wheel and
 * falls back to the first entry. Meanwhile the wheel listener keeps selectType in step with each
 * scroll. Cancel only dismisses; OK dismisses and hands selectType to the callback.
 */
package com.valnedor.jobwork.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.view.ShopTypePicker;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.ycuwq.datepicker.WheelPicker;

import java.util.List;

@BindLayout(R.layout.work_dialog_shop_type)
public class ShopTypeDialog extends BaseDialog {
    private OnShopTypeSelectCallback onShopTypeSelectCallback;
    private ShopTypePicker shopType;
    private List<String> list;

    /**
     * Holds the current choice. It is seeded by setSelectType or by the first list entry, then
     * overwritten by every wheel selection, and it stays null if no list and no preset were given.
     */
    private String selectType;


    public ShopTypeDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnShopTypeSelectCallback(OnShopTypeSelectCallback onShopTypeSelectCallback) {
        this.onShopTypeSelectCallback = onShopTypeSelectCallback;
    }

    @Override
    protected void init() {
        shopType = (ShopTypePicker) this.findViewById(R.id.shopType);
        shopType.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String s, int position) {
                selectType = s;
            }
        });
        setOnClickListener(R.id.tvCancle);
        setOnClickListener(R.id.tvOk);
        setBottom();
        setBottomIn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancle:
                // 取消
                dismiss();
                break;
            case R.id.tvOk:
                // Dismisses first, then reports; with no callback set, the choice is simply
                // dropped.
                dismiss();
                if (onShopTypeSelectCallback != null) {
                    onShopTypeSelectCallback.onShopTypeSelect(selectType);
                }
                break;

        }
    }

    @Override
    protected void initDialogData() {
        // Relies on init having bound shopType. A null list leaves the wheel empty and selectType
        // unchanged.
        if (list != null) {
            // Without a preset, or with one missing from the list, the first entry is taken so OK
            // returns the value shown even if the wheel never moves.
            if ((TextUtils.isEmpty(selectType) || !list.contains(selectType)) && list.size() > 0) {
                selectType = list.get(0);
            }

            shopType.setDataList(list);
            int index = list.indexOf(selectType);
            // An empty list makes indexOf return -1; the wheel then shows no entry.
            if (index < 0) {
                index = 0;
            }
            shopType.setCurrentPosition(index);
        }
    }

    /**
     * Must be called before the data pass runs for the wheel to be filled; the list is stored as
     * given.
     */
    public void setShopType(List<String> list) {
        this.list = list;
    }

    public interface OnShopTypeSelectCallback {
        void onShopTypeSelect(String shopType);
    }

    /**
     * A preset that is not in the list is replaced by the first entry when the data pass runs.
     */
    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

}
