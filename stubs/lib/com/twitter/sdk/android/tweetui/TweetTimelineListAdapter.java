package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Twitter Kit (not served by the registry): lists a timeline's tweets (author and text, in the
 * given style), loading them when built (the app builds it off the main thread) and again on refresh.
 */
public class TweetTimelineListAdapter extends BaseAdapter {

	private final Context context;
	private final Timeline timeline;
	private final int styleResId;
	private List<Tweet> tweets = new ArrayList<>();

	TweetTimelineListAdapter(Context context, Timeline timeline, int styleResId) {
		this.context = context;
		this.timeline = timeline;
		this.styleResId = styleResId;
		try {
			// Blocks on the network while the adapter is built; Twitter Kit's adapter starts its
			// first load in the background instead.
			tweets = timeline.fetch();
		} catch (IOException e) {
			// the list stays empty until a refresh, which tells its callback
		}
	}

	/** Loads the timeline again in the background and tells the callback, if any, on the main thread. */
	public void refresh(final Callback<TimelineResult<Tweet>> callback) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return timeline.fetch();
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					if (callback != null) {
						callback.failure(new TwitterException("Timeline load failed", (Exception) result));
					}
					return;
				}
				tweets = (List<Tweet>) result;
				notifyDataSetChanged();
				if (callback != null) {
					callback.success(new Result<>());
				}
			}
		}.execute();
	}

	@Override
	public int getCount() {
		return tweets.size();
	}

	@Override
	public Tweet getItem(int position) {
		return tweets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return tweets.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// Rows here hold only author and text views; Twitter Kit draws each tweet in its own
			// tweet view with media and actions.
			row = new LinearLayout(context, null, 0, styleResId);
			row.setOrientation(LinearLayout.VERTICAL);
			TextView author = new TextView(context, null, 0, styleResId);
			author.setTypeface(null, Typeface.BOLD);
			row.addView(author);
			row.addView(new TextView(context, null, 0, styleResId));
		}
		Tweet tweet = getItem(position);
		((TextView) row.getChildAt(0)).setText(tweet.user.name + " @" + tweet.user.screenName);
		((TextView) row.getChildAt(1)).setText(tweet.text);
		return row;
	}

	public static class Builder {

		private final Context context;
		private Timeline timeline;
		private int styleResId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTimeline(Timeline timeline) {
			this.timeline = timeline;
			return this;
		}

		public Builder setViewStyle(int styleResId) {
			this.styleResId = styleResId;
			return this;
		}

		/** For like and share actions, which the plain tweet styles do not show: this stand-in has none. */
		public Builder setOnActionCallback(Callback<Tweet> actionCallback) {
			return this;
		}

		public TweetTimelineListAdapter build() {
			return new TweetTimelineListAdapter(context, timeline, styleResId);
		}
	}
}
