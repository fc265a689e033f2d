// Stand-in for android-wheel's kankan.wheel.widget.OnWheelChangedListener: told the old and new current item.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
