/*
 * Stand-in for the ProgressWheel view, which no registry here serves: an arc that grows by one
 * degree per increment, with a text in its middle.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress = 0;
    private String mText = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        // The view's own XML attributes are never read; colour, stroke width and text size are
        // fixed below, unlike the library's ProgressWheel.
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(8);
        mArcPaint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(40);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /** One degree more; a full circle starts again from nothing. */
    public void incrementProgress() {
        mProgress = (mProgress + 1) % 361;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(4, 4, getWidth() - 4, getHeight() - 4);
        canvas.drawArc(mBounds, -90, mProgress, false, mArcPaint);
        canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
