/*
 * MySVView calls this with each new value while dragging, then on release.
 */
package cdev.life;

public interface OnMySVChangeListener {
	void onMySVChange(float value);
	void onMySVChangeStop();
}
