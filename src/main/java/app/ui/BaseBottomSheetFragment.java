/*
 * Base bottom sheet that fetches the application context in onCreate. It also holds a dismiss
 * listener that subclasses may call when they close.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.appyet.context.ApplicationContext;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets: gives them the app context, and a listener the sheet tells when
 * it closes itself.
 */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    public ApplicationContext appContext;
    public DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate has run, so subclasses read it from onCreate on.
        appContext = (ApplicationContext) requireContext().getApplicationContext();
    }
}
