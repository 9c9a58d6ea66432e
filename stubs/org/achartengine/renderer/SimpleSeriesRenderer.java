// Stand-in for AChartEngine's per-series renderer: it keeps what it is given.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	private int color;
	private boolean displayChartValues;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/**
	 * The flag is kept but never read, so no values are drawn over the bars as AChartEngine draws
	 * them.
	 */
	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
