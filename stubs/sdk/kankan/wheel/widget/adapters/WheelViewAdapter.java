// Stand-in for android-wheel's kankan.wheel.widget.adapters.WheelViewAdapter, cut to what WheelView draws:
// the item count and each item's text.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
