/*
 * Converts dimension values to pixels with the system display metrics.
 */
package com.medutilities;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Unit conversion: PixValue.dip.valueOf(8) gives 8dp in pixels. */
public enum PixValue {
    dip(TypedValue.COMPLEX_UNIT_DIP);

    /**
     * Read once, when the enum class loads.
     */
    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    private final int unit;

    PixValue(int unit) {
        this.unit = unit;
    }

    /**
     * At density 2.0, valueOf(8) returns 16.0.
     */
    public float valueOf(float value) {
        return TypedValue.applyDimension(unit, value, m);
    }
}
