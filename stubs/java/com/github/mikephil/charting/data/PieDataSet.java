// Stand-in for MPAndroidChart's PieDataSet: the slice values with their colours (used in turn).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	private final List<PieEntry> entries;
	private final String label;
	private int[] colors = new int[] { 0xFF808080 };
	private float sliceSpace;
	private float selectionShift;
	private boolean drawValues = true;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = new ArrayList<>(entries);
		this.label = label;
	}

	public List<PieEntry> getEntries() {
		return entries;
	}

	public void setColors(int... colors) {
		this.colors = colors.clone();
	}

	/** Colour of slice i; the colours repeat when there are fewer colours than slices. */
	public int getColor(int i) {
		return colors[i % colors.length];
	}

	/** Gap between slices, in degrees here. */
	public void setSliceSpace(float space) {
		sliceSpace = space;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public void setDrawValues(boolean draw) {
		drawValues = draw;
	}
}
