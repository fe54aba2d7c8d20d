package com.elrolio.time;

/**
 * Wheel items for the whole numbers min..max, shown with at least two digits.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int min, max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format("%02d", min + index);
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(max).length(), 2);
	}
}
