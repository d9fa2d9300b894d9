/*
 * Keeps a clear icon in step with the text: a TextWatcher calls showClearIcon on every change,
 * which puts the icon in the left or right compound drawable slot, or removes it when the field is
 * empty. onTouchEvent claims touches inside the icon's strip while there is text, clears the field
 * only on ACTION_UP and consumes the whole gesture, so none of it reaches the normal text
 * handling.
 */
package com.appyet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

/**
 * A text field with a clear icon at one end, shown while it holds text; tapping the icon empties the field and tells
 * the listener.
 */
public class ClearableEditText extends AppCompatEditText {

	public enum Location { LEFT, RIGHT }

	public interface Listener {
		void didClearText();
	}

	private final Drawable clearIcon;
	private Location location = Location.RIGHT;
	private Listener listener;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = ContextCompat.getDrawable(context, R.drawable.clear_text);
		// setBounds is needed because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws the drawable with its own bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setClearIconLocation(Location location) {
		this.location = location;
		showClearIcon();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void showClearIcon() {
		Drawable icon = length() > 0 ? clearIcon : null;
		setCompoundDrawables(location == Location.LEFT ? icon : null, null, location == Location.RIGHT ? icon : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch strip is the icon width plus the left padding: a 48-pixel icon with 16 pixels
		// of padding gives a 64-pixel strip at the chosen edge.
		int iconWidth = clearIcon.getBounds().width() + getPaddingLeft();
		boolean onIcon = location == Location.LEFT ? event.getX() < iconWidth : event.getX() > getWidth() - iconWidth;
		if (length() > 0 && onIcon) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
				if (listener != null) {
					listener.didClearText();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
