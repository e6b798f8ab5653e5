/*
 * Shows a white FrameLayout holding a loading view, an error view and an empty view, of which
 * setType leaves at most one visible. The loading text comes from a string resource. The error
 * view takes the click listener and the text color.
 */
package com.welvatia;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvatia.mview.EmptyView;
import com.welvatia.mview.ErrorView;
import com.welvatia.mview.LoadingView;

public class CustomLoadingView extends FrameLayout {

    /**
     * Values for setType; ALL hides every child, and so does any value not listed here.
     */
    public static final int ALL = 0;
    public static final int LOADING = 1;
    public static final int ERROR = 2;
    public static final int EMPTY = 3;

    private LoadingView loadingView;
    private ErrorView errorView;
    private EmptyView emptyView;

    /**
     * Only the two-argument constructor is declared, the one used when inflating from XML.
     */
    public CustomLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true adds the inflated children to this view, so the lookups below find
        // them inside it.
        View content = LayoutInflater.from(context).inflate(R.layout.custom_loading_view, this, true);
        loadingView = content.findViewById(R.id.loadingView);
        loadingView.setLoadingText(context.getResources().getString(R.string.loading_text));
        errorView = content.findViewById(R.id.errorView);
        emptyView = content.findViewById(R.id.emptyView);

        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    public void setLoadingListener(OnClickListener listener) {
        // A null listener is ignored, leaving any earlier listener on the error view.
        if (listener != null) {
            errorView.setListener(listener);
        }
    }

    public void setErreTxtColor(int color){
        errorView.setErreTxtColor(color);
    }

    /**
     * 设置展示的图层
     *
     * @param type 0  所有全部都是Gone
     *             1  只显示LoadingView
     *             2  只显示ErrorView
     *             3  只显示EmptyView
     */
    public void setType(int type) {
        // All three are hidden first, so one or none stays visible: setType(2) leaves only the
        // error view, and setType(5) leaves nothing.
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);

        switch (type) {
            case LOADING:
                loadingView.setVisibility(VISIBLE);
                break;
            case ERROR:
                errorView.setVisibility(VISIBLE);
                break;
            case EMPTY:
                emptyView.setVisibility(VISIBLE);
                break;
        }
    }
}
