/*
 * Reads the accent colour from the current theme, following references through to the final colour
 * value.
 */
package com.prisanex.mobile.legends;

import android.content.Context;
import android.util.TypedValue;

final class ThemeColors {
    static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }
}
