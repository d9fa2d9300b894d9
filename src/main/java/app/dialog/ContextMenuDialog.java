/*
 * A BottomSheetDialog built with a given theme and nothing else changed, so callers can refer to
 * the menu's dialog by its own type.
 */
package app.dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet dialog that holds a context menu sheet.
 */
public class ContextMenuDialog extends BottomSheetDialog {

	public ContextMenuDialog(Context context, int theme) {
		super(context, theme);
	}
}
