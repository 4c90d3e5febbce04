package com.valmetra.pacpiechart.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of PacpieSlice counts, each slice sized by its share of the total and drawn in its
 * colour, with separator lines between slices. The pie opens and closes by animating the drawn
 * fraction of the full circle.
 */
public class Pacpie extends View {

	private static final long DURATION = 600;

	private List<PacpieSlice> slices = new ArrayList<PacpieSlice>();
	private Paint slicePaint = new Paint();
	private Paint linePaint = new Paint();
	private int sliceDefaultColor;
	private boolean rotation;
	private RectF oval = new RectF();
	private float fraction = 1f;	// drawn part of the circle, 0 closed to 1 open
	private float target = 1f;	// where the pie is heading: 1 open, 0 closed
	private float startAngle = -90f;
	private float lastTouchAngle;
	private ValueAnimator animator;

	public Pacpie(Context context) {
		this(context, null);
	}

	public Pacpie(Context context, AttributeSet attrs) {
		super(context, attrs);
		int sliceColor = getResources().getColor(R.color.default_slice_color);
		int lineColor = getResources().getColor(R.color.default_line_color);
		float density = getResources().getDisplayMetrics().density;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PacPieChart);
		slicePaint.setAntiAlias(a.getBoolean(R.styleable.PacPieChart_sliceAntiAlias, true));
		sliceDefaultColor = a.getColor(R.styleable.PacPieChart_sliceDefaultColor, sliceColor);
		slicePaint.setStrokeWidth(a.getDimension(R.styleable.PacPieChart_sliceStrokeWidth, 0));
		linePaint.setAntiAlias(a.getBoolean(R.styleable.PacPieChart_lineAntiAlias, true));
		linePaint.setColor(a.getColor(R.styleable.PacPieChart_lineDefaultColor, lineColor));
		linePaint.setStrokeWidth(a.getDimension(R.styleable.PacPieChart_lineStrokeWidth, 2 * density));
		rotation = a.getBoolean(R.styleable.PacPieChart_activate_rotation, false);
		a.recycle();

		slicePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Replaces the slices and shows the pie in full.
	 */
	public void setValues(List<PacpieSlice> values) {
		slices = values != null ? values : new ArrayList<PacpieSlice>();
		if (animator != null)
			animator.cancel();
		fraction = 1f;
		target = 1f;
		invalidate();
	}

	/**
	 * Opens the pie from its current state until it is drawn in full.
	 */
	public void expand() {
		animateTo(1f);
	}

	/**
	 * Closes an open (or opening) pie, opens a closed one.
	 */
	public void toggle() {
		animateTo(target == 1f ? 0f : 1f);
	}

	private void animateTo(float to) {
		if (animator != null)
			animator.cancel();
		target = to;
		animator = ValueAnimator.ofFloat(fraction, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (200 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float inset = Math.max(slicePaint.getStrokeWidth(), linePaint.getStrokeWidth()) / 2;
		float radius = Math.min(w, h) / 2 - inset;
		if (radius <= 0)
			return;
		float cx = getPaddingLeft() + w / 2;
		float cy = getPaddingTop() + h / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		float total = 0;
		for (PacpieSlice s : slices)
			total += s.count;

		// Empty pie: the whole circle in the default slice colour
		if (total <= 0) {
			slicePaint.setColor(sliceDefaultColor);
			canvas.drawArc(oval, startAngle, 360 * fraction, true, slicePaint);
			return;
		}

		float angle = startAngle;
		for (PacpieSlice s : slices) {
			float sweep = 360 * (s.count / total) * fraction;
			slicePaint.setColor(s.color);
			canvas.drawArc(oval, angle, sweep, true, slicePaint);
			angle += sweep;
		}

		if (slices.size() > 1) {
			angle = startAngle;
			for (PacpieSlice s : slices) {
				drawLine(canvas, cx, cy, radius, angle);
				angle += 360 * (s.count / total) * fraction;
			}
			if (fraction < 1f)
				drawLine(canvas, cx, cy, radius, angle);
		}
	}

	private void drawLine(Canvas canvas, float cx, float cy, float radius, float angle) {
		double rad = Math.toRadians(angle);
		canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), linePaint);
	}

	/**
	 * With activate_rotation set, dragging turns the pie around its centre.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!rotation)
			return super.onTouchEvent(event);
		float a = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchAngle = a;
			return true;
		case MotionEvent.ACTION_MOVE:
			startAngle += a - lastTouchAngle;
			lastTouchAngle = a;
			invalidate();
			return true;
		}
		return true;
	}
}
