/*
 * Wraps an Android AsyncTask so that subclasses override plain hooks. The inner task forwards each
 * of its callbacks to this object's method of the same name. As with AsyncTask, each instance can
 * be executed only once, so callers create a new one per run.
 */
package app.helper;

import android.os.AsyncTask;

/**
 * Work off the main thread with its result handed back on the main thread (AsyncTask's pattern).
 */
public abstract class BackgroundTask<Params, Progress, Result> {

	public enum TaskStatus { PENDING, RUNNING, FINISHED }

	private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {
		@Override
		protected void onPreExecute() {
			BackgroundTask.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			return BackgroundTask.this.doInBackground(params);
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			BackgroundTask.this.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Result result) {
			BackgroundTask.this.onPostExecute(result);
		}
	};

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
		// Returns this so a started task can be chained or kept for cancel.
		task.execute(params);
		return this;
	}

	/** Cancelled before it runs, doInBackground and onPostExecute are skipped. */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return task.cancel(mayInterruptIfRunning);
	}

	public TaskStatus getStatus() {
		// Maps by constant name, which relies on TaskStatus naming its constants exactly as
		// AsyncTask.Status does.
		return TaskStatus.valueOf(task.getStatus().name());
	}
}
