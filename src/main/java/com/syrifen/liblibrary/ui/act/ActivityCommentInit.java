/*
 * Hook that BaseActivity calls before its setup and again after its views are built.
 */
package com.syrifen.liblibrary.ui.act;

import android.app.Activity;

public interface ActivityCommentInit {


	void init(Activity activity);
	void onViewInit(Activity activity);

}
