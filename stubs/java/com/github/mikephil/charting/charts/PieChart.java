// Stand-in for MPAndroidChart's PieChart: a plain View that holds a PieData and draws its entries
// as arcs in the data set's colours (a ring when the hole is on). No touch, labels or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {
	private final Description description = new Description();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private PieData data;
	private float[] extraOffsets = new float[4];
	private boolean drawHole = true;
	private int holeColor = Color.WHITE;
	private float holeRadius = 50f;
	private int transparentCircleColor = Color.WHITE;
	private int transparentCircleAlpha = 100;
	private float transparentCircleRadius = 55f;
	private float rotationAngle = 270f;
	// Kept for the interactive and label settings this stand-in does not draw.
	private boolean usePercentValues;
	private boolean rotationEnabled = true;
	private float dragDecelerationFrictionCoef = 0.9f;
	private int entryLabelColor = Color.WHITE;
	private float entryLabelTextSize = 13f;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	/** Space around the pie, in dp. */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraOffsets = new float[] { left, top, right, bottom };
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColor(int color) {
		holeColor = color;
	}

	/** In percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		transparentCircleAlpha = alpha;
	}

	/** In percent of the pie's radius; drawn as a faint ring around the hole when larger than it. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	/** Angle of the first slice's start, in degrees clockwise from 3 o'clock. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setDragDecelerationFrictionCoef(float coef) {
		dragDecelerationFrictionCoef = coef;
	}

	public void setEntryLabelColor(int color) {
		entryLabelColor = color;
	}

	public void setEntryLabelTextSize(float size) {
		entryLabelTextSize = size;
	}

	/** Nothing is highlighted in this stand-in; passing null (clear all) just redraws. */
	public void highlightValues(Object[] highlights) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getDataSet() == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		float total = 0;
		for (int i = 0; i < set.getEntries().size(); i++) {
			total += Math.max(0, set.getEntries().get(i).getValue());
		}
		if (total <= 0) {
			return;
		}
		float dp = getResources().getDisplayMetrics().density;
		float left = getPaddingLeft() + extraOffsets[0] * dp, top = getPaddingTop() + extraOffsets[1] * dp;
		float right = getWidth() - getPaddingRight() - extraOffsets[2] * dp;
		float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * dp;
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		float r = Math.min(right - left, bottom - top) / 2;
		if (r <= 0) {
			return;
		}
		float inner = drawHole ? r * holeRadius / 100f : 0;
		// A ring is drawn as a thick stroke along the middle of the ring; a full pie as filled wedges.
		float mid = (r + inner) / 2;
		paint.setStyle(inner > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(r - inner);
		float rr = inner > 0 ? mid : r;
		oval.set(cx - rr, cy - rr, cx + rr, cy + rr);
		float angle = rotationAngle;
		for (int i = 0; i < set.getEntries().size(); i++) {
			float sweep = 360f * Math.max(0, set.getEntries().get(i).getValue()) / total;
			if (sweep > 0) {
				paint.setColor(set.getColor(i));
				float gap = Math.min(set.getSliceSpace(), sweep / 2);
				canvas.drawArc(oval, angle + gap / 2, sweep - gap, inner == 0, paint);
			}
			angle += sweep;
		}
		if (inner > 0) {
			paint.setStyle(Paint.Style.FILL);
			float outerFaint = r * transparentCircleRadius / 100f;
			if (outerFaint > inner) {
				paint.setColor(transparentCircleColor);
				paint.setAlpha(transparentCircleAlpha);
				canvas.drawCircle(cx, cy, outerFaint, paint);
			}
			paint.setColor(holeColor);
			canvas.drawCircle(cx, cy, inner, paint);
		}
	}
}
