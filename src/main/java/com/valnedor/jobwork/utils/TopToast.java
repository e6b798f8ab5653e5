/*
 * Shows a short toast with a title and message pinned to the top of the screen, spanning the
 * screen width just below the status bar. showTop may be called from any thread and moves the work
 * onto the main thread when needed.
 */
package com.valnedor.jobwork.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnedor.jobwork.R;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class TopToast {

	/**
	 * Bound to the main looper when the class loads, so posts from background threads run on the
	 * UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	private static void show(Context context, final String title, final String msg) {

		View view = LayoutInflater.from(context).inflate(R.layout.toast_top, null);

		LinearLayout llParent = view.findViewById(R.id.llParent);
		TextView tvTitle = view.findViewById(R.id.tv_assist_toast_title);
		TextView tvContent = view.findViewById(R.id.tv_assist_toast_content);
		tvTitle.setText(title);
		tvContent.setText(msg);
		// Width and top margin come from ResourceUtils so the toast spans the screen and starts
		// under the status bar.
		int width = ResourceUtils.width();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = ResourceUtils.statusBarHeight();
		llParent.setLayoutParams(layoutParams);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		// Laying out as if full screen lets the status-bar top margin place the content, rather
		// than the system's own inset.
		toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		toast.show();
	}

	public static void showTop(final Context context, final String title, final String msg) {
		if (HanderUtils.isMainThread()) {
			show(context, title, msg);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					show(context, title, msg);
				}
			});
		}
	}
}
