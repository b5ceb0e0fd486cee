/*
 * Draws a horizontal hue slider: a rainbow bar between two red end dots, with a round thumb filled
 * with the hue under it. mValue runs from 0 to 1 across mBarWidth, which is inset by one thumb
 * radius on each side. A touch that starts on the thumb drags it and reports each new value
 * through setHue. Lifting the finger reports a stop.
 */
package cdev.life;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyPaletteView extends View {
    Paint mGradientPaint;
    LinearGradient mGradient;
    int mColors[];
    float mPositions[];
    Paint mThumbPaint;
    int mThumbColor;
    float mThumbRadius;
    float mValue;
    float mDP;
    int mWidth;
    int mHeight;
    int mBarWidth;
    int mBarHeight;
    int mWidthCenter;
    int mHeightCenter;
    boolean mInMove;
    private OnMyPaletteChangeListener mListener = null;
    public MyPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    } //-constructor
//define method .init
    private void init() {
        mDP = getContext().getResources().getDisplayMetrics().density;
        mInMove = false;
        setHue(0f,false);
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(Color.TRANSPARENT);
        // Seven colors give six equal gaps 1/6 apart, ending back at red.
        float slice = 1f / (7-1);
        mColors=new int[]{
            0xffff0000,0xffffff00,0xff00ff00,
            0xff00ffff,0xff0000ff,0xffff00ff,
            0xffff0000
        };
        mPositions = new float[]{
            0f,1*slice,2*slice,3*slice,
            4*slice,5*slice,1f
        };
        mThumbRadius=20f*mDP; //size = 20dp
        mBarHeight=(int)(10f*mDP);
    } ///init
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        mWidthCenter = mWidth / 2;
        mHeightCenter = mHeight / 2;
        // E.g. 1080px wide at density 3 gives thumb radius 60 and a 960px bar from x 60 to 1020.
        mBarWidth=(int)(mWidth-2*mThumbRadius);
        //--
        mGradient = new LinearGradient(mThumbRadius,0,mBarWidth+mThumbRadius,mBarHeight, mColors, mPositions, Shader.TileMode.CLAMP);
        mGradientPaint = new Paint();
        mGradientPaint.setShader(mGradient);
    }
    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        //showing indicators -----
        mThumbPaint.setColor(Color.RED);
        c.drawCircle(mThumbRadius,mHeightCenter,5f*mDP,mThumbPaint);
        c.drawCircle(mWidth-mThumbRadius,mHeightCenter,5f*mDP,mThumbPaint);
        c.drawRect(mThumbRadius,mHeightCenter-5f*mDP,mThumbRadius+mBarWidth,mHeightCenter+5f*mDP, mGradientPaint);
        //draw thumb
        mThumbPaint.setColor(0x33000000);
        // A faint dark circle 1dp larger than the colored thumb serves as its outline.
        c.drawCircle(mBarWidth*mValue+mThumbRadius, mHeightCenter, mThumbRadius, mThumbPaint);
        mThumbPaint.setColor(mThumbColor);
        c.drawCircle(mBarWidth*mValue+mThumbRadius, mHeightCenter, mThumbRadius - 1f * mDP, mThumbPaint);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both entry points go through dispatchTouchEvent, which always returns true so this view
        // keeps receiving the gesture.
        return dispatchTouchEvent(event);
    }//onTouchEvent
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A drag starts only if the press lands within one thumb radius of the thumb centre
            // horizontally; the vertical position is not checked.
            float diff = Math.abs(event.getX() - (mThumbRadius+mValue * mBarWidth));
            if (diff <= mThumbRadius) {
                mInMove = true;
                // Keeps the parent, such as a scrolling list, from taking over the gesture during
                // the drag.
                this.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
            // The stop callback fires on every lift, even when no drag started.
            if (mListener != null) mListener.onMyPaletteChangeStop();
            mInMove = false;
        }
        if(mInMove){
            float fingerX=event.getX()-mThumbRadius;
            // E.g. with bar 960 and radius 60, a finger at x 540 gives (540-60)/960 = 0.5;
            // positions past the ends clamp to 0 or 1.
            float tempValue = fingerX / mBarWidth;
            if (tempValue < 0) tempValue = 0;
            if (tempValue > 1) tempValue = 1;
            if (tempValue != mValue) setHue(tempValue, true);
            //----
            this.invalidate();
        }
        return true;
    } //dispatchTouchEvent
    //---------- service
public void setHue(float value, boolean raise_event) {
        if (value < 0) value = 0;
        // Clamped to 0..1; the thumb shows the hue at full saturation and brightness, e.g. 0.5
        // gives cyan.
        mValue = value > 1 ? 1 : value;
        //build color
        mThumbColor=Color.HSVToColor(new float[]{mValue*360, 1f, 1f});
        //..event
        if (mListener != null && raise_event) mListener.onMyPaletteChange(mValue);
        // -repaint 
        invalidate();
    } //..setHue  
    public float getValue() {
        return mValue;
    }
    public void setOnMyPaletteChangeListener(OnMyPaletteChangeListener listener) {
        mListener = listener;
    }
} // MyPaletteView
