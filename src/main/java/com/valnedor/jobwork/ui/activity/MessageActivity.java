/*
 * Shows paged messages from UserViewModel.getWebSite in a load-more list. pageNum starts at 1 in
 * initData. Page 1 replaces the list and marks every message read; later pages are appended.
 * pageNum advances only when hasNextPage is true, and that flag also decides whether load-more
 * stays enabled. The toolbar back and the system back both finish the screen with a result through
 * UiHelper.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.ui.adapter.MessageAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.MessageBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.liblibrary.adapter.recycler.RvBaseLoadMoreAdapter;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;

@BindActivityInit(ActivityInitHelper2.class)
@BindLayout(R.layout.work_activity_message)
@BindAction(actionNead = true,actionBackImage = R.mipmap.ic_work_black_back,actionTitle = R.string.work_string_message)
public class MessageActivity extends BaseActivity {

    private MessageAdapter messageAdapter;
    private UserViewModel userViewModel;

    @Override
    protected void initView() {
        RecyclerView rvMessage = findViewById(R.id.rvMessage);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter(this,null);
        rvMessage.setAdapter(messageAdapter);

        userViewModel = UserViewModel.bind(this,UserViewModel.class);
    }

    /**
     * The next page to request; it is advanced only after a response reports more pages.
     */
    private int pageNum;

    @Override
    protected void initClick() {
        userViewModel.getWebSiteData.observe(this, new Observer<ModuleResult<BaseBean<MessageBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<MessageBean>> messageModuleResult) {
                // Reset on every response, whichever page arrived.
                messageAdapter.setLoading(false);
                // Trace: initData requests page 1, which replaces the list. If hasNextPage is
                // true, pageNum becomes 2 and loadMore requests page 2, which is appended. If page
                // 2 has no next page, pageNum stays 2 and load-more is switched off.
                if (pageNum==1){
                    // All messages are marked read only when the first page arrives, not on later
                    // pages.
                    userViewModel.setWebsiteAllRead();
                    messageAdapter.refreshNew(messageModuleResult.data.data.list);
                }else {
                    messageAdapter.refresh(messageModuleResult.data.data.list);
                }
                if (messageModuleResult.data.data.hasNextPage){
                    pageNum++;
                    messageAdapter.setCanLoadMore(true);
                }else {
                    messageAdapter.setCanLoadMore(false);
                }
            }
        });
        messageAdapter.setLoadMoreListener(new RvBaseLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses pageNum as already advanced by the previous response.
                userViewModel.getWebSite(pageNum);
            }
        });
    }

    @Override
    protected void initData() {
        pageNum = 1;
        userViewModel.getWebSite(pageNum);
    }

    @Override
    protected void leftClick() {
        // Routes the toolbar back through onBackPressed so both paths close the same way.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed; the screen closes through UiHelper, which finishes it
        // and sets a result for the caller.
        UiHelper.with(this).finish()
                .setResult();
    }
}
