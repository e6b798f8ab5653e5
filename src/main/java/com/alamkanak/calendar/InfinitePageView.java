/*
 * Wraps a page's content in a fixed vertical container, so the pager keeps the same view for each
 * slot while the content inside it can be swapped. clearContent empties the container but keeps
 * the content reference, so the content can then be added to another container.
 */
package com.alamkanak.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class InfinitePageView {
    private LinearLayout container;
    private View content;

    public InfinitePageView(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContainer() {
        return container;
    }

    public void setContent(View content) {
        this.content = content;
        container.addView(content);
    }

    public View getContent() {
        return content;
    }

    public void clearContent() {
        container.removeAllViews();
    }
}
