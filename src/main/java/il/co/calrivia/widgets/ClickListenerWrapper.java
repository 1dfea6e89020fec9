package il.co.calrivia.widgets;

import android.view.View;

/**
 * Hands a click on to the wrapped listener, dropping clicks within 1500 ms of the last one
 * handed on (the same throttle as InManageCheckBox's).
 */
public class ClickListenerWrapper implements View.OnClickListener {

	private final View.OnClickListener listener;
	private long lastClickTime = 0;

	public ClickListenerWrapper(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (lastClickTime + 1500 < System.currentTimeMillis() && listener != null) {
			lastClickTime = System.currentTimeMillis();
			listener.onClick(v);
		}
	}
}
