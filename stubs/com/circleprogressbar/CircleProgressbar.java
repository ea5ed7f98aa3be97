package com.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CircleProgressbar library view (not served by any registry): a ring whose
 * finished part, clockwise from the top, shows the percent, with the percent written inside.
 */
public class CircleProgressbar extends View {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int normalBorderColor = Color.LTGRAY;
	private int finishedBorderColor = Color.BLUE;
	private boolean textVisible = true;
	private int percent;

	public CircleProgressbar(Context context) {
		this(context, null);
	}

	public CircleProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.GRAY);
	}

	public void setNormalBorderColor(int color) {
		normalBorderColor = color;
		invalidate();
	}

	public void setFinishedBorderColor(int color) {
		finishedBorderColor = color;
		invalidate();
	}

	public void setTextVisibility(boolean visible) {
		textVisible = visible;
		invalidate();
	}

	/** 0 to 100. */
	public void setPercent(int percent) {
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12f;
		ringPaint.setStrokeWidth(stroke);
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		ringPaint.setColor(normalBorderColor);
		canvas.drawOval(oval, ringPaint);
		ringPaint.setColor(finishedBorderColor);
		canvas.drawArc(oval, -90, 360f * percent / 100f, false, ringPaint);
		if (textVisible) {
			textPaint.setTextSize(size / 4f);
			canvas.drawText(percent + "%", getWidth() / 2f,
					getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
		}
	}
}
