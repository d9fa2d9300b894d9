package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the BadgeView library (q.rorbin:badgeview, not served by Maven Central): a round text label
 * laid over the top end corner of the view it is bound to. Only the members the app calls.
 */
public class QBadgeView extends TextView implements Badge {

	private final GradientDrawable background = new GradientDrawable();

	public QBadgeView(Context context) {
		super(context);
		background.setCornerRadius(1000f);
		background.setColor(Color.RED);
		setBackground(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
	}

	private float px(float value, boolean dp) {
		return dp ? value * getResources().getDisplayMetrics().density : value;
	}

	@Override
	public Badge setBadgeText(String text) {
		setText(text);
		setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		return this;
	}

	@Override
	public Badge hide(boolean animate) {
		// The animate flag is ignored; the library's hide can play an animation before removing
		// the badge.
		setVisibility(GONE);
		return this;
	}

	@Override
	public Badge setBadgeTextColor(int color) {
		setTextColor(color);
		return this;
	}

	@Override
	public Badge setBadgeBackgroundColor(int color) {
		background.setColor(color);
		return this;
	}

	public Badge setBadgePadding(float padding, boolean dp) {
		int p = Math.round(px(padding, dp));
		setPadding(p + Math.round(px(5f, true)), p, p + Math.round(px(5f, true)), p);
		return this;
	}

	public Badge setBadgeTextSize(float size, boolean sp) {
		setTextSize(sp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
		return this;
	}

	public Badge setShowShadow(boolean showShadow) {
		setElevation(showShadow ? px(2f, true) : 0f);
		return this;
	}

	public Badge setGravityOffset(float offsetX, float offsetY, boolean dp) {
		setTranslationX(-px(offsetX, dp));
		setTranslationY(px(offsetY, dp));
		return this;
	}

	/** Puts the target and this badge in one frame, in the target's place. */
	public Badge bindTarget(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame = new FrameLayout(getContext());
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			parent.addView(frame, index, params);
		}
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.END));
		return this;
	}
}
