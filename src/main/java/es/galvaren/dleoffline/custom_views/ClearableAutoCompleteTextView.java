/*
 * Search box whose end drawable works as a clear button. Callers show or hide the button, and
 * onTouchEvent treats a finger lifted over its slot as a request to empty the text. The hit check
 * only applies while the end drawable is set.
 */
package es.galvaren.dleoffline.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import es.galvaren.dle_offline.R;

/**
 * The search box: an AutoCompleteTextView with a clear button at its end that empties the text.
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

	private final Drawable clearButton;

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearButton = context.getResources().getDrawable(R.drawable.borrar, null);
		// setCompoundDrawables needs the drawable's bounds set beforehand, or it is drawn with no
		// size.
		clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
	}

	public void showClearButton() {
		setCompoundDrawables(null, null, clearButton, null);
	}

	public void hideClearButton() {
		setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Hit area example: width 400, right padding 16 and a drawable 48 wide accept x from 336 up.
	 * Other touches go to the base class.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on the shown button, at the end of the box, empties the text.
		if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - clearButton.getIntrinsicWidth()) {
			setText("");
			// Returning true consumes the touch, so the base class doesn't also handle it.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
