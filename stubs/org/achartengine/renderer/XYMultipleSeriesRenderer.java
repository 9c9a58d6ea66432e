// Stand-in for AChartEngine's chart renderer: it keeps what it is given; GraphicalView draws from it.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	/**
	 * Unset axis bounds stay 0 and are drawn that way, where AChartEngine fills unset bounds from
	 * the data.
	 */
	private double xAxisMin;
	private double xAxisMax;
	private double yAxisMin;
	private double yAxisMax;
	private int axesColor;
	private int labelsColor;
	private int marginsColor;
	private int xLabelsColor;
	private int yLabelsColor;
	private float axisTitleTextSize;
	private float chartTitleTextSize;
	private float labelsTextSize;
	private float legendTextSize;
	private Orientation orientation = Orientation.HORIZONTAL;
	private int xLabels;
	private int yLabels;
	private boolean xPanEnabled = true;
	private boolean yPanEnabled = true;
	private boolean inScroll;

	public void setChartTitle(String title) { chartTitle = title; }
	public String getChartTitle() { return chartTitle; }
	/**
	 * The axis titles are kept but nothing here draws or reads them, unlike AChartEngine. The same
	 * holds for the orientation, label counts, legend size, x label colour, pan and scroll below.
	 */
	public void setXTitle(String title) { xTitle = title; }
	public void setYTitle(String title) { yTitle = title; }
	public void setXAxisMin(double min) { xAxisMin = min; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double min) { yAxisMin = min; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double max) { yAxisMax = max; }
	public double getYAxisMax() { return yAxisMax; }
	public void setAxesColor(int color) { axesColor = color; }
	public int getAxesColor() { return axesColor; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public int getLabelsColor() { return labelsColor; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public int getMarginsColor() { return marginsColor; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	/**
	 * The scale is ignored, where AChartEngine keeps a colour for each scale.
	 */
	public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public float getChartTitleTextSize() { return chartTitleTextSize; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public void setOrientation(Orientation o) { orientation = o; }
	public void setXLabels(int count) { xLabels = count; }
	public void setYLabels(int count) { yLabels = count; }
	public void setPanEnabled(boolean x, boolean y) { xPanEnabled = x; yPanEnabled = y; }
	public void setInScroll(boolean scroll) { inScroll = scroll; }

	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { seriesRenderers.add(renderer); }
	public int getSeriesRendererCount() { return seriesRenderers.size(); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
}
