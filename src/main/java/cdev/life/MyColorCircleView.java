/*
 * Draws a circle of the chosen color inside a ring of the primary color, centred in the view.
 * setColor swaps the inner paint's color and invalidates, and onSizeChanged stores the size that
 * onDraw centres on.
 */
package cdev.life;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyColorCircleView extends View {
    int g_w,g_h;
    Paint mBackgroundPaint;
    Paint mCirclePaint;
    int mColor;
    float mDP;
    //dodaje konstruktor
    public MyColorCircleView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(); //robi niby standardowa setup
    }
    private void init() {
        mColor = Color.WHITE;
        //prepare circle paint
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mColor);
        //prepare background circle paint
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        // Density turns the 2dp ring width into pixels in onDraw.
        mDP = getContext().getResources().getDisplayMetrics().density;
    }
    public void setColor(int color){
        mColor=color;
        mCirclePaint.setColor(mColor);
        this.invalidate();
    }
    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        //draw background and color circle
        c.drawCircle(g_w / 2, g_h/ 2, Math.min(g_w / 2, g_h / 2), mBackgroundPaint);
        // The inner circle is 2dp smaller than the background one, which leaves a 2dp ring; e.g. a
        // 100x60 view at density 2 gives radii 30 and 26 (integer halves, then minus 4).
        c.drawCircle(g_w / 2, g_h/ 2, Math.min(g_w / 2, g_h / 2)-2*mDP, mCirclePaint);
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        g_w=w;
        g_h=h;
    } //onSizeChanged
}
