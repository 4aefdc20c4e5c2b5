package com.github.glomadrian.dashedcircularprogress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Small replacement for the gauge's inner ring: a dashed ring drawn inside the outer gauge, inset
 * by its padding.
 */
public class DashedCircularProgressinner extends DashedCircularProgress {

    public DashedCircularProgressinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
