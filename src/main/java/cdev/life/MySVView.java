/*
 * Horizontal slider that draws a bar shaded between two colors, with a round thumb, and holds a
 * value from 0 to 1. The value and the thumb position stay linked by thumbX = thumbRadius +
 * barWidth * value, which setValue, onSizeChanged and dragging all apply. The bar width is zero
 * until onSizeChanged runs, which recomputes the thumb from the stored value. Dragging reports
 * each new value to the listener and sends a stop notice on release.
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

public class MySVView extends View {
	private float mDP;
	/**
	 * True only while a drag that began on the thumb is in progress; move events change the value
	 * only then.
	 */
	private boolean mActive;
	private int mLeftColor;
	private int mRightColor;
	private float mValue;	// 0-1
	private int mHeight;
	private int mWidth;
	private int mHeightCenter;
	private int mWidthCenter;
	private float mThumbX;
	private Paint mLeftGradientPaint;
	private Paint mRightGradientPaint;
	private Paint mThumbPaint;
	private LinearGradient mGradient;
	private Paint mGradientPaint;
	private float mBarHeight;
	private float mBarWidth;
	private float mThumbRadius;
	OnMySVChangeListener mListener;
	private float mTouchX;
	private float mTouchY;
	
	public MySVView(Context context) {
		this(context, null);
	}
	
	public MySVView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// commonly used stuff
		mDP = getResources().getDisplayMetrics().density; 
		mActive = false;
		mValue = 0;
		// Sizes are in density-independent units, so at density 2.0 the thumb radius and the bar
		// height are both 20 pixels.
		mThumbRadius = 10 * mDP;
		mBarHeight = 10 * mDP;
		mThumbX = mThumbRadius;
		mLeftColor = Color.BLACK;
		mRightColor = Color.WHITE;
		
		// this specific view stuff
		mLeftGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLeftGradientPaint.setStyle(Paint.Style.FILL);
		mLeftGradientPaint.setColor(mLeftColor);
		// Copies the fill style and anti-aliasing of the left paint, so only the color differs.
		mRightGradientPaint = new Paint(mLeftGradientPaint);
		mRightGradientPaint.setColor(mRightColor);
		
		mThumbPaint = new Paint();
		mThumbPaint.setAntiAlias(true);
		mThumbPaint.setStyle(Paint.Style.FILL);
		mThumbPaint.setColor(Color.WHITE);
	}
	
	public void setValue(float value, boolean generateEvent) {
		// An unchanged value returns early with no redraw or callback; passing false for
		// generateEvent updates the thumb without notifying the listener.
		if (mValue != value) {
			mValue = value;
			mThumbX = mThumbRadius + mBarWidth * mValue;
			if (mListener != null && generateEvent)
				mListener.onMySVChange(mValue);
			invalidate();
		}
	}
	
	public float getValue() {
		return mValue;
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// gradient
		c.drawCircle(mThumbRadius, mHeightCenter, mBarHeight / 2, mLeftGradientPaint);
		c.drawCircle(mWidth - mThumbRadius, mHeightCenter, mBarHeight / 2, mRightGradientPaint);
		c.drawRect(mThumbRadius, mHeightCenter - 5 * mDP, mWidth - mThumbRadius, mHeightCenter + 5 * mDP, mGradientPaint);
		
		// thumb
		mThumbPaint.setColor(0x33000000);
		c.drawCircle(mThumbX, mHeightCenter, mThumbRadius, mThumbPaint);
		mThumbPaint.setColor(Color.WHITE);
		c.drawCircle(mThumbX, mHeightCenter, mThumbRadius - mDP, mThumbPaint);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		mWidth = w;
		mHeight = h;
		mWidthCenter = mWidth / 2;
		mHeightCenter = mHeight / 2;
		// The thumb center stays one radius in from each edge; for example, width 200 with radius
		// 20 gives a bar width of 160.
		mBarWidth = mWidth - 2 * mThumbRadius;
		mThumbX = mThumbRadius + mBarWidth * mValue;
		prepareGradient();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return dispatchTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			// Only horizontal distance is tested, so a press anywhere in the thumb's vertical band
			// starts a drag.
			if (Math.abs(x - mThumbX) < mThumbRadius) {
				mActive = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		if (action == MotionEvent.ACTION_MOVE) {
			if (mActive) {
				mTouchX = x;
				mTouchY = y;
				// With radius 20 and bar width 160, x 100 gives (100 - 20) / 160 = 0.5, and x 10
				// gives a negative value that is clamped to 0.
				float tempValue = (mTouchX - mThumbRadius) / mBarWidth;
				if (tempValue < 0) tempValue = 0;
				if (tempValue > 1) tempValue = 1;
				
				if (tempValue != mValue) {
					mValue = tempValue;
					mThumbX = mThumbRadius + mBarWidth * mValue;
					if (mListener != null)
						mListener.onMySVChange(mValue);
				}
			}
			invalidate();
		}
		if (action == MotionEvent.ACTION_UP) {
			mActive = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mListener != null)
				mListener.onMySVChangeStop();
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
	
	public void setOnMySVChangeListener(OnMySVChangeListener listener) {
		mListener = listener;
	}
	
	/**
	 * Sets Gradient Colors of Saturation / Brightness Bar
	 * @param leftColor
	 * @param rightColor
	 */
	public void setColors(int leftColor, int rightColor) {
		mLeftColor = leftColor;
		mRightColor = rightColor;
		mLeftGradientPaint.setColor(mLeftColor);
		mRightGradientPaint.setColor(mRightColor);
		prepareGradient();
	}
	
	private void prepareGradient() {
		int[] colors = { mLeftColor, mRightColor };
		float[] positions = { 0, 1 };
		mGradient = new LinearGradient(mThumbRadius, 0, mThumbRadius + mBarWidth, 5 * mDP, colors, positions, Shader.TileMode.CLAMP);
		mGradientPaint = new Paint();
		mGradientPaint.setShader(mGradient);
		invalidate();
	}
}
