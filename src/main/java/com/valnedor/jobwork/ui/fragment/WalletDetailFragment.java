/*
 * Lists wallet detail records page by page in a RecyclerView with load-more. initData reads the
 * record type from the arguments, defaulting to WALLET_DETAIL_VALUE_1, sets page 1 and loads. Each
 * UserViewModel result replaces the list on page 1 and appends otherwise. pageNumber advances only
 * when the server reports another page, so the adapter's load-more callback then fetches that page
 * through the same load().
 */
package com.valnedor.jobwork.ui.fragment;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.ui.adapter.WalletDetailAdapter;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.WalletDetailBean;
import com.valnedor.jobwork.ui.mvvm.user.UserViewModel;
import com.syrifen.liblibrary.adapter.recycler.RvBaseLoadMoreAdapter;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.fmt.BaseFragment;

@BindLayout(R.layout.work_fragment_wallet_detail)
public class WalletDetailFragment extends BaseFragment {

    /**
     * Argument key for the record type: value 1 requests with the filter "0", value 2 with "1",
     * and any other value makes load() request nothing.
     */
    public static final String WALLET_DETAIL_KEY = "detail_key";
    public static final int WALLET_DETAIL_VALUE_1 = 1;
    public static final int WALLET_DETAIL_VALUE_2 = 2;

    private WalletDetailAdapter walletDetailAdapter;

    private UserViewModel userViewModel;

    /**
     * Page that the next load() requests; it starts at 1 and rises only after a result with
     * hasNextPage.
     */
    private int pageNumber;
    private int valueType;

    @Override
    protected void initView() {
        RecyclerView rvWallet = (RecyclerView) findViewById(R.id.rvWallet);
        rvWallet.setLayoutManager(new LinearLayoutManager(mContext));
        walletDetailAdapter = new WalletDetailAdapter(mContext, null);
        rvWallet.setAdapter(walletDetailAdapter);
        userViewModel = UserViewModel.bind(this, UserViewModel.class);
    }

    @Override
    protected void initClick() {
        userViewModel.getWalletDetailData.observe(this, new Observer<ModuleResult<BaseBean<WalletDetailBean>>>() {
            @Override
            public void onChanged(ModuleResult<BaseBean<WalletDetailBean>> data) {
                // When the result arrives, pageNumber still holds the page just fetched, so 1
                // means a fresh list. For example, a first result with hasNextPage true replaces
                // the list, sets pageNumber to 2 and enables load-more.
                walletDetailAdapter.setLoading(false);
                if (pageNumber == 1) {
                    walletDetailAdapter.refreshNew(data.data.data.list);
                } else {
                    walletDetailAdapter.refresh(data.data.data.list);
                }
                if (data.data.data.hasNextPage) {
                    pageNumber++;
                    walletDetailAdapter.setCanLoadMore(true);
                } else {
                    walletDetailAdapter.setCanLoadMore(false);
                }
            }
        });
        walletDetailAdapter.setLoadMoreListener(new RvBaseLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void loadMore() {
                load();
            }
        });
    }

    @Override
    protected void initData() {
        pageNumber = 1;
        valueType = WALLET_DETAIL_VALUE_1;
        if (getArguments() != null) {
            valueType = getArguments().getInt(WALLET_DETAIL_KEY, WALLET_DETAIL_VALUE_1);
        }
        load();
    }

    private void load() {
        switch (valueType) {
            case WALLET_DETAIL_VALUE_1:
                // The current time is sent with every request, each page included.
                userViewModel.getWalletDetail(pageNumber, System.currentTimeMillis(), "0");
                break;
            case WALLET_DETAIL_VALUE_2:
                userViewModel.getWalletDetail(pageNumber, System.currentTimeMillis(), "1");
                break;
        }
    }
}
