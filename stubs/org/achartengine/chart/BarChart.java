// Stand-in for AChartEngine's bar chart kinds; GraphicalView draws the plain kind.
package org.achartengine.chart;

public class BarChart {
	/**
	 * AChartEngine also has a stacked kind, but only DEFAULT exists here.
	 */
	public enum Type {
		DEFAULT
	}
}
