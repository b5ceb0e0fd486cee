/*
 * Callback pair: reports a changing palette value, then a stop notice.
 */
package cdev.life;

public interface OnMyPaletteChangeListener {
	void onMyPaletteChange(float value);
	void onMyPaletteChangeStop();
}
