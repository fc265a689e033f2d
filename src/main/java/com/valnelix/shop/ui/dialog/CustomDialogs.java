/*
 * The Builder stores a title, a message and two button labels with their listeners. create then
 * lays them out in code as a padded vertical column: a centred title, the message, and a row of
 * two equal-width buttons. Each button calls its listener with the dialog and its BUTTON_POSITIVE
 * or BUTTON_NEGATIVE code. With no listener, the button just dismisses the dialog. A listener that
 * is set has to dismiss the dialog itself if it should close.
 */
package com.valnelix.shop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: title, message and two buttons, built in code by the Builder.
 */
public class CustomDialogs extends Dialog {

	public CustomDialogs(Context context) {
		super(context);
		// Window features must be requested before content is set, which create does only
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialogs create() {
			CustomDialogs dialog = new CustomDialogs(context);
			// The views take the dialog's own theme, as its window does, so text and frame match.
			Context themed = dialog.getContext();
			// 16dp in pixels; for example, density 2.0 gives 32 and density 1.5 gives 24, with the
			// cast truncating any fraction.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(themed);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad);

			TextView titleView = new TextView(themed);
			titleView.setText(title);
			// The size is in sp, the default unit of setTextSize.
			titleView.setTextSize(18);
			titleView.setGravity(Gravity.CENTER);
			root.addView(titleView);

			TextView messageView = new TextView(themed);
			messageView.setText(message);
			messageView.setGravity(Gravity.CENTER);
			// Adds pad above and below the message, on top of the root's own padding.
			messageView.setPadding(0, pad, 0, pad);
			root.addView(messageView);

			// Positive on the left, negative on the right.
			LinearLayout buttons = new LinearLayout(themed);
			// Both buttons are always added. A label that was never set shows as an empty button.
			buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
			buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
			root.addView(buttons);

			dialog.setContentView(root);
			return dialog;
		}

		private Button button(final CustomDialogs dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(dialog.getContext());
			button.setText(text);
			// Zero width with weight 1 gives each button half of the row.
			button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The dialog stays open unless the listener dismisses it.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
