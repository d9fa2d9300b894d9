/*
 * Stand-in for com.lantouzi.wheelview.WheelView (the library is not served by the registry).
 * A horizontal row of labels with the selected one centred and highlighted; dragging or tapping
 * moves the selection and reports its index. Only the members the app calls.
 */
package com.lantouzi.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnWheelItemSelectedListener {
        /** The centred item changed (while dragging, or on a tap). */
        void onWheelItemChanged(WheelView wheelView, int position);

        /** The wheel came to rest on this item. */
        void onWheelItemSelected(WheelView wheelView, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float itemWidth;
    private List<String> items = new ArrayList<>();
    private int markColor = Color.GRAY;
    private int highlightColor = Color.BLACK;
    private int selectedIndex;
    private OnWheelItemSelectedListener listener;
    private float downX;
    private int downIndex;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        itemWidth = 48 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        paint.setStrokeWidth(2 * density);
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setMarkColor(int color) {
        markColor = color;
        invalidate();
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Centres the item without telling the listener. */
    public void selectIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getHeight() - 8 * density;
        for (int i = 0; i < items.size(); i++) {
            float x = getWidth() / 2f + (i - selectedIndex) * itemWidth;
            paint.setColor(i == selectedIndex ? highlightColor : markColor);
            canvas.drawLine(x, 4 * density, x, (i == selectedIndex ? 24 : 14) * density, paint);
            canvas.drawText(items.get(i), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downIndex = selectedIndex;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The selection jumps by whole items under the finger and stops as soon as the
                // finger lifts; the library scrolls smoothly and flings on with momentum.
                select(downIndex - Math.round((event.getX() - downX) / itemWidth));
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    select(selectedIndex + Math.round((event.getX() - getWidth() / 2f) / itemWidth));
                }
                if (listener != null) {
                    listener.onWheelItemSelected(this, selectedIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        index = Math.max(0, Math.min(items.size() - 1, index));
        if (index != selectedIndex) {
            selectedIndex = index;
            invalidate();
            if (listener != null) {
                listener.onWheelItemChanged(this, index);
            }
        }
    }
}
