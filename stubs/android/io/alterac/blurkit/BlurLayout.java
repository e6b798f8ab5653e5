// Stand-in for BlurLayout (io.alterac.blurkit): a renderer that blurs what lies under it (RenderScript),
// not rebuilt here. A plain FrameLayout that shows its background and children as they are; the blur
// calls the app makes are taken and do nothing.
package io.alterac.blurkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurLayout extends FrameLayout {

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startBlur() {
    }

    public void pauseBlur() {
    }

    public void lockView() {
    }
}
