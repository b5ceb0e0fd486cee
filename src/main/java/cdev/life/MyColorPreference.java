/*
 * Stores a color preference as hue, saturation and value, each in 0..1, joined by underscores, and
 * edits it with a hue palette and two slider views. onCreateView finds the views and registers
 * itself as their listener, and onBindView parses the stored string and fills the views. While a
 * slider or the palette is dragged, the callbacks update the HSV fields and calculateColor
 * repaints the preview and slider tracks and persists at once. The stop callbacks then call
 * notifyChanged.
 */
package cdev.life;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class MyColorPreference extends Preference implements OnMyPaletteChangeListener, OnMySVChangeListener {
    private final String TAG = getClass().getName();
    String mValue;
    float mColorHue;
    float mColorSaturation;
    float mColorValue;
    int mColor;
    float mDP;
    private MyColorCircleView mColorCircle;
    private MyPaletteView mPalette;
    private MySVView mSVViewSaturation;
    private MySVView mSVViewValue;
    /**
     * Same format that loadPersistedColor parses: hue, saturation, value joined by underscores.
     */
    private static final String DEFAULT_VALUE = "1.0_1.0_1.0";
     //CONSTR
    public MyColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public MyColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyColorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        mDP = context.getResources().getDisplayMetrics().density;
        // The layout must hold colorcircle, saturation, value and palette views of these types.
        // onCreateView casts them without checks.
        setLayoutResource(R.layout.preference_mycolor);
    }
    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        mColorCircle = (MyColorCircleView) view.findViewById(R.id.colorcircle);
        mSVViewSaturation = (MySVView) view.findViewById(R.id.saturation);
        // Both sliders share this listener, so onMySVChange reads each slider's value back rather
        // than trusting its argument.
        mSVViewSaturation.setOnMySVChangeListener(this);
        mSVViewValue = (MySVView) view.findViewById(R.id.value);
        mSVViewValue.setOnMySVChangeListener(this);
        mPalette = (MyPaletteView) view.findViewById(R.id.palette);
        mPalette.setOnMyPaletteChangeListener(this);
        return view;
    }
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // Re-reading the string on each bind makes the views show the last value calculateColor
        // persisted; calculateColor below writes the same value back.
        mValue = getPersistedString(DEFAULT_VALUE);
        //load persist value
        loadPersistedColor();
        //update UI
        calculateColor();
        mColorCircle.setColor(mColor);
        // raise_event false keeps the views from calling back into this preference while they are
        // being filled.
        mPalette.setHue(mColorHue,false);
        mSVViewSaturation.setValue(mColorSaturation,false);
        // The saturation track runs from grey at the current value to the fully saturated hue; the
        // value track runs from black to the color at full brightness.
        mSVViewSaturation.setColors(
                Color.HSVToColor(new float[]{0f,0f,mColorValue}),
                Color.HSVToColor(new float[]{mColorHue*360,1f,mColorValue})
        );
        mSVViewValue.setValue(mColorValue,false);
        mSVViewValue.setColors(
                Color.BLACK,
                Color.HSVToColor(new float[]{mColorHue*360,mColorSaturation,1f})
        );
    } //onBindView
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Only the string is restored here; onBindView later parses it into the HSV fields.
            mValue = this.getPersistedString(DEFAULT_VALUE);
        } else {
            String temp = DEFAULT_VALUE;
            // A default that is not a String makes the cast throw; the error is logged and
            // DEFAULT_VALUE is kept.
            try {
                temp = ((String) defaultValue);
            } catch (Exception e) {
                Log.e(TAG, "Invalid default value: " + defaultValue.toString());
            }
            mValue = temp;
            loadPersistedColor();
            this.persistString(temp);
        }
    } //onSetInitialValue
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string in the same hue_saturation_value format.
        return a.getString(index);
    } //onGetDefaultValue
    //interfaces
    @Override
    public void onMyPaletteChange(float value) {
        // The palette reports hue in 0..1; calculateColor scales it by 360.
        mColorHue=value;
        calculateColor();
    } //onMyPaletteChange
    @Override
    public void onMyPaletteChangeStop() {
        // Listeners are told once the finger lifts rather than on each move; the value itself was
        // already persisted during the drag.
        notifyChanged();
    }

    @Override
    public void onMySVChange(float value) {
        // The passed value is ignored because it could come from either slider.
        mColorSaturation = mSVViewSaturation.getValue();
        mColorValue = mSVViewValue.getValue();
        calculateColor();
    } //onMySVChange
    @Override
    public void onMySVChangeStop() {
        notifyChanged();
    }
    //methods
    private void calculateColor() {
        // E.g. hue 0.5, saturation 1, value 1 gives HSV (180, 1, 1), which is cyan.
        mColor = Color.HSVToColor(new float[]{mColorHue * 360, mColorSaturation, mColorValue});
        mColorCircle.setColor(mColor);
        mSVViewSaturation.setColors(
                Color.HSVToColor(new float[]{0f, 0f, mColorValue}),
                Color.HSVToColor(new float[]{mColorHue * 360, 1f, mColorValue})
        );
        mSVViewValue.setColors(
                Color.BLACK,
                Color.HSVToColor(new float[]{mColorHue * 360, mColorSaturation, 1f})
        );
        // Persisting on each change makes the stored string follow the drag, e.g. "0.5_1.0_1.0".
        persistString(mColorHue + "_" + mColorSaturation + "_" + mColorValue);
    } //calculateColor
    private void loadPersistedColor() {
        float[] hsv = new float[3];
        // If the string has fewer than three parts or a part is not a number, the exception is
        // swallowed and unparsed entries stay 0; e.g. "0.5_x" gives hue 0.5 with saturation and
        // value 0, which is black.
        String[] temp = mValue.split("_");
        try {
            hsv[0] = Float.parseFloat(temp[0]); //hue
            hsv[1] = Float.parseFloat(temp[1]); //saturation
            hsv[2] = Float.parseFloat(temp[2]); //value
        } catch (Exception e) {
        }
        mColorHue = hsv[0];
        mColorSaturation = hsv[1];
        mColorValue = hsv[2];
        mColor = Color.HSVToColor(hsv);
    } //loadPersistedColor
    //service methods
    private void l(String str) {
        Log.w(TAG, str);
    } //shortcut method to Log thing


}
