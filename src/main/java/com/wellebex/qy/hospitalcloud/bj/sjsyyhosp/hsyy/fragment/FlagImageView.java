/*
 * Draws a filled dot over the normal image while the flag is set; setFlag stores the flag and
 * calls invalidate, so onDraw repaints with or without the dot.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with an optional marker (an orange dot in the top right corner), e.g. for experts. */
public class FlagImageView extends ImageView {
    private boolean mFlag;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffff6600);
    }

    public void setFlag(boolean flag) {
        mFlag = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFlag) {
            // The radius is an eighth of the shorter side, and the centre sits r in from the top
            // and right edges, so the dot touches both: an 80x64 view gives r = 8 and centre (72,
            // 8).
            float r = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawCircle(getWidth() - r, r, r, mPaint);
        }
    }
}
