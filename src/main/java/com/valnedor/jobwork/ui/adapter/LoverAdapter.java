/*
 * Shows people with a round head image and a nickname, each with a delete control. Tapping delete
 * builds a JSON array holding one object, with the row's id under "cId" and the string "1" under
 * "type". The array's text is passed to MainViewModel.addRights2; this adapter does not remove the
 * row itself. The view model is obtained from the constructor's Context.
 */
package com.valnedor.jobwork.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.mvvm.api.bean.LoverBean;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoverAdapter extends RvBaseAdapter<LoverBean> {

    private MainViewModel mainViewModel;

    public LoverAdapter(Context context, OnItemClickListener<LoverBean> itemClickListener) {
        super(context, itemClickListener);
        // The cast requires the context to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        mainViewModel = MainViewModel.bind((FragmentActivity) context, MainViewModel.class);
    }

    @Override
    protected RvBaseHolder<LoverBean> initViewHolder(ViewGroup parent, int type) {
        return new RvBaseHolder<LoverBean>(inflate(R.layout.work_item_work_lover, parent)) {
            ImageView ivHead;
            TextView tvName;

            @Override
            public void initView() {
                ivHead = findViewById(R.id.ivHead);
                tvName = findViewById(R.id.tvName);

                setOnClickListener(R.id.flDelete);

            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.flDelete) {
                    try {
                        // If building the JSON throws, the catch swallows the exception and
                        // addRights2 is not called for that tap.
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("cId", data.id);
                        jsonObject.put("type", "1");

                        jsonArray.put(jsonObject);

                        mainViewModel.addRights2(jsonArray.toString());

                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void bindDada(LoverBean d, RvBaseAdapter<LoverBean> adapter, int position) {
                ImageLoader.with(ivHead).setCircle(true).into(d.headUrl);
                tvName.setText(d.nickName);
            }

        };
    }
}
