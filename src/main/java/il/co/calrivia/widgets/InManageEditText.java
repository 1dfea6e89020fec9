/*
 * An edit field with the shared typeface and TextStyler setup that reports empty or filled as a
 * validation session and hides the soft keyboard when editing ends. The Done action and a released
 * Back key both clear focus and hide the keyboard, but they take the window token from different
 * views. The size and line overrides call super first and forward to the styler only when it
 * exists.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationState;
import il.co.calrivia.interfaces.SessionProvider;

public class InManageEditText extends AppCompatEditText implements SessionProvider, TextStyler.StyleTarget {
	private TextStyler styler;
	
	public InManageEditText(Context context){
		super(context);
	}
	
	public InManageEditText(Context context, AttributeSet attrs){
		this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
	}
	
	public InManageEditText(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		if (!isInEditMode()){
			initStyler(attrs, defStyleAttr);
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
			FontProvider.applyTypeface(this, ta.getInt(R.styleable.InManageTextView_typeface, 0));
			ta.recycle();
		}
	}
	
	@Override
	public void onEditorAction(int actionCode){

		// Super runs first, so the default Done handling happens before focus is dropped; other
		// action codes get only the default handling.
		super.onEditorAction(actionCode);
		if (actionCode == EditorInfo.IME_ACTION_DONE){
			
			clearFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null){

				// The window token comes from this view, which stays attached to the window
				// after clearFocus, so the keyboard is hidden even if nothing has focus.
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		// Only the key release matches, so one Back tap runs this block once, not for both press
		// and release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP){

			clearFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null){

				// The token comes from the current activity's focused view, looked up after
				// clearFocus; if no view is focused by then, the keyboard is not hidden here.
				View view = BaseApplication.getInstance().getCurrentActivity().getCurrentFocus();
				if (view != null){

					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}
		// Every event is passed on through dispatchKeyEvent, and that result is returned.
		return super.dispatchKeyEvent(event);
	}

	private void initStyler(AttributeSet attrs, int defStyleAttr) {

		styler = TextStyler.create(this, attrs, defStyleAttr).setTarget(this);
	}

	@Override
	public void setTextSize(int unit, float size){

		super.setTextSize(unit, size);
		if (styler != null){

			styler.onTextSizeChanged(unit, size);
		}
	}

	@Override
	public void setLines(int lines){

		super.setLines(lines);
		if (styler != null){

			styler.onLinesChanged(lines);
		}
	}

	@Override
	public void setMaxLines(int maxLines){

		super.setMaxLines(maxLines);
		if (styler != null){

			styler.onLinesChanged(maxLines);
		}
	}

	public float getPrecision() {
		return styler.getPrecision();
	}

	public void setPrecision(float precision) {
		styler.setPrecision(precision);
	}

	@Override
	public void onPrecisionChanged(float oldPrecision, float newPrecision) {}

	@Override
	public ValidationState getSession() {
		
		// Whitespace counts as empty: "  " trims to "" and gives EMPTY, while " a " gives VALID.
		return getText().toString().trim().isEmpty() ? ValidationState.EMPTY : ValidationState.VALID;
	}
}
