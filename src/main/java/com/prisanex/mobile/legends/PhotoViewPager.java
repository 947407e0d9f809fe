/*
 * A ViewPager that has only the constructor layout inflation uses and adds no behaviour of its
 * own.
 */
package com.prisanex.mobile.legends;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of photo_main.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
