/*
 * ImageButton holding a checked flag. setChecked refreshes the drawable state and tells the
 * listener only on a real change, and onCreateDrawableState adds state_checked while the flag is
 * set, so a selector drawable can show either look.
 */
package es.galvaren.dleoffline.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * An ImageButton with a checked state, read from android:checked and shown in its drawable
 * state. A click toggles it before the view's onClick handler runs.
 */
public class ToggleImageButton extends ImageButton implements Checkable {

	private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

	private boolean checked = false;
	private OnCheckedChangeListener listener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked);
	}

	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
		// This runs before any listener can be set, so the initial value from XML notifies no one.
		setChecked(a.getBoolean(0, false));
		a.recycle();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The checked-change listener fires inside toggle, before super.performClick calls any
		// click listener.
		toggle();
		return super.performClick();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the current value again does nothing, so repeated calls with true notify the
		// listener once.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
			if (listener != null) {
				listener.onCheckedChanged(this, checked);
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved because mergeDrawableStates writes into free room in the
		// array it is given.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE);
		}
		return state;
	}
}
