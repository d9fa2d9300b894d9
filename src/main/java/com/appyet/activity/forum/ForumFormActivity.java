/*
 * Builds a vertical form at runtime from the hint resource ids a subclass passes, one EditText per
 * hint in order, followed by a single button. Pressing the button copies every field's text on the
 * main thread and hands the array to the subclass's send in the background. The array keeps the
 * order of the hints, so values[i] always belongs to hints[i], which subclasses rely on when
 * indexing.
 */
package com.appyet.activity.forum;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.api.ForumService.ServiceResult;
import app.helper.BackgroundTask;

/**
 * A form that makes one forum call in the module ARG_MODULE_ID: under the subclass's title a field
 * per hint it gives, then its button, which sends the fields' texts. The result is 1 once the call succeeds; else the
 * server's message (or the standard error) shows and the form stays.
 */
public abstract class ForumFormActivity extends ForumModuleActivity {
	private final int button;
	/**
	 * The order matters, because send receives the values in exactly this order.
	 */
	private final int[] hints;
	/**
	 * Filled by show and null before it, so a SendTask can only be built after show has run.
	 */
	private EditText[] fields;

	protected ForumFormActivity(int title, int button, int... hints) {
		super(title);
		this.button = button;
		this.hints = hints;
	}

	/** Makes the form's call with the fields' texts, in the background. */
	protected abstract ServiceResult<String> send(String[] values);

	@Override
	protected void show() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		fields = new EditText[hints.length];
		for (int i = 0; i < hints.length; i++) {
			fields[i] = new EditText(this);
			fields[i].setHint(hints[i]);
			// the message takes four lines, the password hides its text
			if (hints[i] == R.string.forum_message) fields[i].setMinLines(4);
			if (hints[i] == R.string.forum_password) fields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			layout.addView(fields[i]);
		}
		Button send = new Button(this);
		send.setText(button);
		// Each click builds its own SendTask, so the texts sent are those in the fields at the
		// moment of that click.
		send.setOnClickListener(v -> new SendTask().execute());
		layout.addView(send);
		setContentView(layout);
	}

	private class SendTask extends BackgroundTask<Void, Void, ServiceResult<String>> {
		/**
		 * Sized from fields, which show must already have filled.
		 */
		private final String[] values = new String[fields.length];

		SendTask() {
			// Texts are read in the constructor, on the main thread, because doInBackground runs
			// off it and must not touch the views.
			for (int i = 0; i < fields.length; i++) values[i] = fields[i].getText().toString();
		}

		@Override
		protected ServiceResult<String> doInBackground(Void... params) {
			return send(values);
		}

		@Override
		protected void onPostExecute(ServiceResult<String> result) {
			if (result.success) {
				// Result code 1 tells the starting screen that the call went through; the form
				// then closes.
				setResult(1);
				finish();
			} else {
				// On failure the form stays open with the typed texts still in place, so the user
				// can send again.
				Toast.makeText(ForumFormActivity.this, TextUtils.isEmpty(result.message) ? getString(R.string.standard_error_message) : result.message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
