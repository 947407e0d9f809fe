/*
 * Stand-in for the support library's ViewPager, with the short names the viewers use: the listener
 * interface e (a(state), a(position, offset), b(position) when a page is selected), the field e
 * that the viewers clear, and a(item, smooth) to go to a page. It keeps the current page and its
 * neighbours, shows the current one, and a horizontal fling moves one page.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

    public interface e {
        void a(int state);

        void a(int position, float offset);

        void b(int position);
    }

    /** A field of the library that the viewers clear when a page is selected; nothing here reads it. */
    public Object e;

    private PagerAdapter adapter;
    private int currentItem;
    private int pageMargin;
    private e listener;
    private final SparseArray<Object> items = new SparseArray<Object>();
    private final GestureDetector flingDetector;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Any fling that is faster horizontally than vertically moves one page, with no
                // distance threshold. Unlike the library, pages do not follow the finger during a
                // drag.
                a(currentItem + (velocityX < 0 ? 1 : -1), true);
                return true;
            }
        });
    }

    /**
     * Always restarts at page 0. There is no saved state, whereas the library's ViewPager restores
     * its current item after a recreate.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        populate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public void setOnPageChangeListener(e listener) {
        this.listener = listener;
    }

    /**
     * smoothScroll is ignored, and the page changes at once with no scroll animation, unlike the
     * library.
     */
    public void a(int item, boolean smoothScroll) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
            return;
        }
        currentItem = item;
        populate();
        if (listener != null) {
            listener.a(item, 0f);
            listener.b(item);
            listener.a(0);
        }
    }

    /** Keeps the pages next to the current one, and only those. */
    private void populate() {
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (Math.abs(position - currentItem) > 1) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        int count = adapter.getCount();
        for (int position = Math.max(0, currentItem - 1); position <= Math.min(count - 1, currentItem + 1); position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        flingDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = -2 * (width + pageMargin);
            for (int j = 0; j < items.size(); j++) {
                if (adapter.isViewFromObject(child, items.valueAt(j))) {
                    left = (items.keyAt(j) - currentItem) * (width + pageMargin);
                }
            }
            child.layout(left, 0, left + width, b - t);
        }
    }
}
