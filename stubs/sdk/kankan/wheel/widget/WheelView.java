// Stand-in for android-wheel's kankan.wheel.widget.WheelView: a small wheel picker. It shows its adapter's
// items around the current one, keeps the current item, lets the user move it by dragging, flinging or
// tapping above/below, and tells its changing listeners the old and new item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	// 拖动中未满一行的偏移（像素，向下为正）
	private float offset;
	private final Scroller scroller;
	private int lastScrollerY;
	private final GestureDetector gestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// 点中心上方/下方的条目即选中它
				int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
				setCurrentItem(currentItem + rows);
				return true;
			}
		});
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		offset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	// An index outside the adapter's items is ignored.
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	// Moves the items by dy pixels; each full row crossed moves the current item by one.
	private void scrollBy(float dy) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		offset += dy;
		while (offset >= itemHeight && currentItem > 0) {
			offset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (offset <= -itemHeight && currentItem < count - 1) {
			offset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		// 到头了不再拖动
		if ((currentItem <= 0 && offset > 0) || (currentItem >= count - 1 && offset < 0)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	// Settles on the nearest item after a drag or fling.
	private void snap() {
		if (offset > itemHeight / 2f) {
			setCurrentItem(currentItem - 1);
		} else if (offset < -itemHeight / 2f) {
			setCurrentItem(currentItem + 1);
		}
		offset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			snap();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				snap();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		// The width is a fixed 100 dp; the android-wheel library measures its width from the item
		// views instead.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// 中间选中行的上下两条线
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (viewAdapter == null) {
			return;
		}
		int half = visibleItems / 2 + 1;
		float textMiddle = (paint.descent() + paint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= viewAdapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			CharSequence text = viewAdapter.getItemText(index);
			// Each item is drawn as plain text from getItemText in one fixed 16 sp paint; the
			// android-wheel library lays out the View that each adapter item returns.
			canvas.drawText(text.toString(), getWidth() / 2f, centerY + i * itemHeight + offset - textMiddle, paint);
		}
	}
}
