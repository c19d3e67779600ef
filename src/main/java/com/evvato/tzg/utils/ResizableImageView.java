/*
 * An ImageView whose height follows its drawable's aspect ratio at the width given by the spec.
 * Without a drawable it measures as usual.
 */
package com.evvato.tzg.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {

        super(context);

    }

    public ResizableImageView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d != null) {

            // keep the drawable's aspect ratio at the measured width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds up: a 400x300 drawable at width 1080 gives ceil(1080 * 300 / 400) = 810. The
            // width is the spec size, whatever the spec mode.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
