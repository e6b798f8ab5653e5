// Stand-in for PDFView (com.github.barteksc.pdfviewer): a PDF renderer (pdfium, native), not rebuilt
// here. It takes the document's stream as the app asks, reads its bytes, counts its pages and shows
// each page as a plain white sheet, laid vertically or horizontally from the default page on, and
// moved by a drag when swiping is on. The app's other settings are taken and have no effect here.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern PAGE_COUNT = Pattern.compile("/Type\\s*/Pages[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages");
    private final Paint mPaint = new Paint();
    private int mPageCount;
    private boolean mSwipe = true;
    private boolean mHorizontal;
    private float mLastX, mLastY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        mPaint.setColor(Color.WHITE);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * Reads and closes the whole stream on the calling thread, then counts pages by matching page
     * markers in the raw bytes; the real PDFView opens the document through pdfium in a background
     * task and renders it.
     */
    private void load(Configurator configurator) {
        byte[] bytes;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = configurator.mStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            configurator.mStream.close();
            bytes = out.toByteArray();
        } catch (IOException e) {
            bytes = new byte[0];
        }
        mPageCount = countPages(new String(bytes, StandardCharsets.ISO_8859_1));
        mSwipe = configurator.mSwipe;
        mHorizontal = configurator.mHorizontal;
        int page = Math.max(0, Math.min(configurator.mDefaultPage, mPageCount - 1));
        scrollTo(mHorizontal ? page * pageStep() : 0, mHorizontal ? 0 : page * pageStep());
        invalidate();
    }

    private static int countPages(String text) {
        int count = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            count++;
        }
        if (count == 0) {
            // Pages kept in compressed object streams: the page tree's /Count still tells.
            Matcher tree = PAGE_COUNT.matcher(text);
            while (tree.find()) {
                String n = tree.group(1) != null ? tree.group(1) : tree.group(2);
                count = Math.max(count, Integer.parseInt(n));
            }
        }
        return count;
    }

    /** Width (horizontal) or height (vertical) of one sheet and the gap after it. */
    private int pageStep() {
        int gap = getSpacing();
        return mHorizontal ? getWidth() : pageHeight() + gap;
    }

    private int pageHeight() {
        // An A4 sheet across the view's width.
        return (int) ((getWidth() - 2 * getSpacing()) * 297f / 210f);
    }

    private int getSpacing() {
        return (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Draws only blank white sheets, while the real view draws each page's rendered content.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int gap = getSpacing();
        for (int i = 0; i < mPageCount; i++) {
            if (mHorizontal) {
                int left = i * getWidth() + gap;
                canvas.drawRect(left, gap, left + getWidth() - 2 * gap, getHeight() - gap, mPaint);
            } else {
                int top = i * pageStep() + gap;
                canvas.drawRect(gap, top, getWidth() - gap, top + pageHeight(), mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipe || mPageCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int max = Math.max(0, mPageCount * pageStep() - (mHorizontal ? getWidth() : getHeight()));
            if (mHorizontal) {
                scrollTo(Math.max(0, Math.min(max, (int) (getScrollX() + mLastX - event.getX()))), 0);
            } else {
                scrollTo(0, Math.max(0, Math.min(max, (int) (getScrollY() + mLastY - event.getY()))));
            }
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    public class Configurator {
        private final InputStream mStream;
        private boolean mSwipe = true;
        private boolean mHorizontal;
        private int mDefaultPage;

        Configurator(InputStream stream) {
            mStream = stream;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            mSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            mHorizontal = swipeHorizontal;
            return this;
        }

        /**
         * Ignored here, as are the annotation, password and scroll-handle settings below; the real
         * view uses them for double-tap zoom, annotations, encrypted files and a scroll handle.
         */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            mDefaultPage = defaultPage;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        /** @param scrollHandle the handle view; null for none */
        public Configurator scrollHandle(View scrollHandle) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
