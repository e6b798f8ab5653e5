/*
 * Collects a name and an ID card number and passes both to attestationIdCard when OK is pressed.
 */
package com.valnedor.jobwork.ui.view.main;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.anotate.BindLayout;

@BindLayout(R.layout.work_view_main_shop_attestation)
public class MainShopAttestationView extends BaseMainLinearLayout {
    private EditText etName;
    private EditText etIdCard;

    public MainShopAttestationView(Context context) {
        super(context);
    }

    @Override
    void initView(Context context) {
        etName = findViewById(R.id.etName);
        etIdCard = findViewById(R.id.etIdCard);
    }

    @Override
    protected void initClick(Context context) {
        setOnClickListener(R.id.tvOk);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvOk) {
            // The raw text is passed untrimmed and may be empty. No check happens in this view.
            mainViewModel.attestationIdCard(etName.getText().toString(), etIdCard.getText().toString());
        }
    }

    @Override
    public int getType() {
        return MainShopAttestationView;
    }
}
