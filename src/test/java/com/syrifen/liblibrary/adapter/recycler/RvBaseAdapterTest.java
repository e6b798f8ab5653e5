/*
 * Tests RvBaseAdapter through Names, a String adapter whose rows are bare TextViews, mounted in a
 * RecyclerView with a LinearLayoutManager. Each check forces a 480×800 measure and layout and
 * reads the children's text top to bottom, so header and footer rows show up alongside the items.
 * refresh, refreshNew, the header and footer calls and a row click are checked against both the
 * shown rows and getDatas.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;

/** RvBaseAdapter in a RecyclerView: refresh appends, refreshNew replaces, header and footer rows. */
@RunWith(RobolectricTestRunner.class)
public class RvBaseAdapterTest {
    private Activity activity;
    private RecyclerView list;
    /**
     * Clicks recorded as "item@position" by the listener built in adapter().
     */
    private final List<String> clicked = new ArrayList<>();

    /**
     * Each holder wraps a new TextView; bindDada writes the item into it and initView has nothing
     * to look up.
     */
    static class Names extends RvBaseAdapter<String> {
        Names(Context context, OnItemClickListener<String> listener) {
            super(context, listener);
        }

        @Override
        protected RvBaseHolder<String> initViewHolder(ViewGroup parent, int viewType) {
            // The row view is the TextView itself, so rows() can cast each child directly.
            return new RvBaseHolder<String>(new TextView(parent.getContext())) {
                @Override
                public void initView() {
                }

                @Override
                public void bindDada(String item, RvBaseAdapter<String> adapter, int position) {
                    ((TextView) itemView).setText(item);
                }
            };
        }
    }

    @Before
    public void setUp() {
        TestEnv.initLib();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        // A vertical linear layout puts children in adapter order, which rows() relies on.
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private Names adapter() {
        // A fresh adapter, set on the list, whose listener records item and position.
        Names names = new Names(activity, (item, position, view, adapter) -> clicked.add(item + "@" + position));
        list.setAdapter(names);
        return names;
    }

    /** The rows the list shows, after a layout pass. */
    private List<String> rows() {
        // An exact measure and layout run synchronously, so children reflect the adapter's latest
        // data without a window pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        // Reads the children in layout order, top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static List<String> of(String... items) {
        // Copies into a resizable ArrayList rather than the fixed-size view Arrays.asList returns.
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void refreshAppendsAndRefreshNewReplaces() {
        Names names = adapter();
        names.refresh(of("a", "b"));
        // refresh appends: a, b then c gives a, b, c.
        names.refresh(of("c"));
        assertEquals(of("a", "b", "c"), rows());
        // refreshNew drops the earlier rows and shows only the new ones.
        names.refreshNew(of("x", "y"));
        assertEquals(of("x", "y"), rows());
        // getDatas holds the new list too, not just the shown rows.
        assertEquals(of("x", "y"), names.getDatas());
    }

    @Test
    public void headerAndFooterWrapTheRowsAndClicksGiveTheItem() {
        Names names = adapter();
        names.refreshNew(of("x", "y"));
        TextView header = new TextView(activity);
        header.setText("header");
        TextView footer = new TextView(activity);
        footer.setText("footer");
        // Header and footer are added in one call.
        names.addHeaderFooter(header, footer);
        // Header is row 0, the items rows 1 and 2, the footer row 3.
        assertEquals(of("header", "x", "y", "footer"), rows());
        // Header and footer are not part of the data, which keeps its two items.
        assertEquals(2, names.getDatas().size());

        // the listener gets the item and its index in the data
        list.getChildAt(2).performClick();
        // Child 2 is adapter position 2, yet the listener gets index 1: the header row is not
        // counted.
        assertEquals(of("y@1"), clicked);

        // Removing the footer leaves the header in place.
        names.removeFooter(footer);
        assertEquals(of("header", "x", "y"), rows());
    }
}
