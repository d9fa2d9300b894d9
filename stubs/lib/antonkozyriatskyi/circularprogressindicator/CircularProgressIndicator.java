package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CircularProgressIndicator library (not served by the registry): a ring that
 * draws its progress (0-100) as an arc, with the members the app calls.
 */
public class CircularProgressIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private double progress;

	public CircularProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public double getProgress() {
		return progress;
	}

	/** The ring jumps to each new value; there is no animation to turn on or off. */
	public void setAnimationEnabled(boolean enabled) {
	}

	public void setCurrentProgress(double progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth() / 2;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// Draws only the arc, 3.6 degrees per unit, against a fixed maximum of 100; the library
		// also draws a background ring and the progress text.
		canvas.drawArc(oval, -90, (float) (progress * 3.6), false, paint);
	}
}
