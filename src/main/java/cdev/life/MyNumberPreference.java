/*
 * Lets the user pick a whole number by dragging a MySVView bar, shows it in a TextView and saves
 * it in shared preferences. The constructor reads the bounds, with 0 and 100 when the attributes
 * are absent. onCreateView wires the bar to this listener, and onBindView then shows the saved
 * value and sets the bar to its 0-1 position. Each bar change maps back to an int, shows it and
 * saves it. When the drag stops, notifyChanged makes the list bind the row again.
 */
package cdev.life;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stores a whole number with persistInt, between android:min and android:max of its row in
 * preferences.xml, and shows it beside the title.
 */
public class MyNumberPreference extends Preference implements OnMySVChangeListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    int mMin;
    int mMax;
    private TextView mNumber;
    private MySVView mBar;
    //CONSTR
    public MyNumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMin = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        mMax = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        setLayoutResource(R.layout.preference_mynumber);
    }
    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        mNumber = (TextView) view.findViewById(R.id.number);
        mBar = (MySVView) view.findViewById(R.id.bar);
        mBar.setOnMySVChangeListener(this);
        return view;
    }
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // With nothing saved yet the row shows mMin.
        int value = getPersistedInt(mMin);
        mNumber.setText(String.valueOf(value));
        // The value becomes a 0-1 fraction of the range: with bounds 50-5000 and 1000 saved, (1000
        // - 50) / 4950 ≈ 0.19. The float cast keeps the fraction from being cut to 0.
        mBar.setValue((value - mMin) / (float) (mMax - mMin), false);
    } //onBindView
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On first use the default from onGetDefaultValue, an Integer, is saved. Otherwise the
        // saved value stays as it is.
        if (!restoreValue) persistInt((Integer) defaultValue);
    } //onSetInitialValue
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A default given in XML is read as an int, and without one it is mMin.
        return a.getInt(index, mMin);
    } //onGetDefaultValue
    //interfaces
    @Override
    public void onMySVChange(float value) {
        // The bar's 0-1 is spread over the bounds and rounded to a whole number.
        int number = mMin + Math.round(value * (mMax - mMin));
        mNumber.setText(String.valueOf(number));
        persistInt(number);
    } //onMySVChange
    @Override
    public void onMySVChangeStop() {
        // Calling this only when the drag ends means the row is bound again once, not on every
        // move.
        notifyChanged();
    }
}
