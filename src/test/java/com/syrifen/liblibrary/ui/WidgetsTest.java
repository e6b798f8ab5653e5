/*
 * Drives the library's UI widgets inside a plain Activity. It covers the loading view switching
 * layers by type, CleanTab selection following item clicks and a bound LibViewPager, and the
 * pager's scroll switch. It also covers ProgressDialog text and style before and after show,
 * DialogHelper's loading dialog closing with its screen, and LibActionBar's title, right slot and
 * back button. Most assertions go through the visibility helper, which reads a child's visibility
 * by id.
 */
package com.syrifen.liblibrary.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.tab.CleanBaseTable;
import com.syrifen.liblibrary.tab.CleanTab;
import com.syrifen.liblibrary.tab.CleanTabView;
import com.syrifen.liblibrary.ui.dialog.ProgressDialog;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.ui.widget.LibViewPager;
import com.syrifen.liblibrary.ui.widget.action.LibActionBar;
import com.welvatia.CustomLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The loading/empty/error view, tabs with a pager, the progress dialog (and its screen's loading helper) and the action bar. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestEnv.initLib();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * An id missing from parent makes findViewById return null and this throws, failing the test
     * instead of returning a value.
     */
    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    @Test
    public void loadingViewShowsOneLayerAtATime() {
        CustomLoadingView view = new CustomLoadingView(activity, null);
        // Each type leaves one layer visible: ERROR shows errorView and hides loadingView, EMPTY
        // shows emptyView and hides errorView, and ALL hides emptyView.
        view.setType(CustomLoadingView.ERROR);
        assertEquals(View.VISIBLE, visibility(view, com.welvatia.R.id.errorView));
        assertEquals(View.GONE, visibility(view, com.welvatia.R.id.loadingView));
        view.setType(CustomLoadingView.EMPTY);
        assertEquals(View.VISIBLE, visibility(view, com.welvatia.R.id.emptyView));
        assertEquals(View.GONE, visibility(view, com.welvatia.R.id.errorView));
        view.setType(CustomLoadingView.ALL);
        assertEquals(View.GONE, visibility(view, com.welvatia.R.id.emptyView));
    }

    @Test
    public void tabsFollowClicksAndThePager() {
        CleanTab tab = new CleanTab(activity);
        List<CleanBaseTable> items = new ArrayList<>();
        for (String title : new String[]{"收入", "支出"}) {
            CleanTabView item = new CleanTabView(activity);
            item.initialize(0, 0, title, R.color.lib_black);
            items.add(item);
        }
        // Items keep list order, so positions 0 and 1 match the list indexes, and the first item
        // starts selected with its line shown.
        tab.addItems(items);
        final List<Integer> clicked = new ArrayList<>();
        tab.setCallback((base, position) -> clicked.add(position));
        assertEquals(View.VISIBLE, visibility(items.get(0), R.id.line));

        // Clicking item 1 reports position 1 to the callback and moves the underline from item 0
        // to item 1.
        items.get(1).performClick();
        assertEquals("[1]", clicked.toString());
        assertEquals(View.GONE, visibility(items.get(0), R.id.line));
        assertEquals(View.VISIBLE, visibility(items.get(1), R.id.line));
        assertEquals("支出", ((TextView) items.get(1).findViewById(R.id.title)).getText().toString());

        LibViewPager pager = new LibViewPager(activity);
        // A minimal two-page adapter, just enough for setCurrentItem to change pages.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        tab.bindViewPager(pager);
        pager.setCurrentItem(1);
        // The click left item 1 selected, so ending on page 0 with item 0 underlined proves that
        // the pager drives the tab selection.
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, visibility(items.get(0), R.id.line));
        assertEquals(View.GONE, visibility(items.get(1), R.id.line));

        // a pager that may not scroll swallows touches without intercepting them
        pager.setScroll(false);
        // A down event at (10, 10) with zero down time, event time and meta state.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void progressDialogShowsPercentAndTip() {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTip("正在下载");
        dialog.show();
        TextView percent = dialog.findViewById(R.id.value_progress_txt);
        // Before any setProgress the percent text reads "0%"; after setProgress(42) it reads
        // "42%".
        assertEquals("0%", percent.getText().toString());
        dialog.setProgress(42);
        assertEquals("42%", percent.getText().toString());
        assertEquals("正在下载", ((TextView) dialog.findViewById(R.id.progress_tip_txt)).getText().toString());
        // The no-value style hides the percent text and keeps the bar visible.
        dialog.setProgressStyle(ProgressDialog.STYLE_NO_VALUE);
        assertEquals(View.GONE, percent.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());

        // the style chosen before the dialog is first shown holds
        ProgressDialog spinner = new ProgressDialog(activity);
        // This style is set before show inflates the views, and it still applies afterwards.
        spinner.setProgressStyle(ProgressDialog.STYLE_NO_VALUE);
        spinner.show();
        assertEquals(View.VISIBLE, spinner.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, spinner.findViewById(R.id.value_progress_txt).getVisibility());
    }

    @Test
    public void progressDialogGoesWithItsScreen() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        DialogHelper loading = new DialogHelper();
        loading.initLoading(null, screen.get());
        // The dialog is tied to the screen given to initLoading, and getUpdateBundle supplies what
        // it is shown with.
        loading.showProcessDialog(DialogHelper.getUpdateBundle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Taking the screen through pause, stop and destroy must close the dialog.
        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void actionBarTitleRightSlotAndBack() {
        LibActionBar bar = new LibActionBar(activity);
        bar.setActionTitle("设置");
        bar.setRightTxt("保存");
        // An empty forward title hides tvFTitle, while a non-empty right text makes
        // batch_action_right visible.
        bar.setFbTitle("");
        assertEquals("设置", ((TextView) bar.findViewById(R.id.batch_action_title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(bar, R.id.batch_action_right));
        assertEquals(View.GONE, visibility(bar, R.id.tvFTitle));
        // the image takes the right slot from the text
        bar.setRightImage(R.drawable.ic_lib_back);
        assertEquals(View.GONE, visibility(bar, R.id.batch_action_right));
        assertEquals(View.VISIBLE, visibility(bar, R.id.ivRightImg));
        final List<String> clicks = new ArrayList<>();
        // The listener set here fires when batch_action_back is clicked.
        bar.setBackClickListeler(v -> clicks.add("back"));
        bar.findViewById(R.id.batch_action_back).performClick();
        assertEquals("[back]", clicks.toString());
    }
}
