// Stand-in for AChartEngine's chart view: it keeps the dataset and the renderer and draws each
// series' values as plain solid bars in the series' colour, scaled to the y-axis maximum, side by
// side in each x slot, with the chart title and the x text labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Unlike AChartEngine's view, this draws no legend, no axis titles, no numeric axis labels and no
 * chart values, has no touch zoom or pan, and does not work out unset axis ranges from the data.
 */
public class GraphicalView extends View {
	public final XYMultipleSeriesDataset dataset;
	public final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.getMarginsColor());
		float titleHeight = renderer.getChartTitleTextSize() * 2;
		float labelHeight = renderer.getLabelsTextSize() * 2;
		float bottom = getHeight() - labelHeight;
		float plotHeight = bottom - titleHeight;
		double xMin = renderer.getXAxisMin();
		double yMin = renderer.getYAxisMin();
		float unit = (float) (getWidth() / (renderer.getXAxisMax() - xMin));
		float barWidth = unit * 0.8f / dataset.getSeriesCount();
		double yRange = renderer.getYAxisMax() - yMin;

		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			for (int k = 0; k < series.getItemCount(); k++) {
				double y = series.getY(k);
				if (y > yMin && yRange > 0) {
					float left = (float) (series.getX(k) - xMin) * unit - unit * 0.4f + i * barWidth;
					float top = bottom - (float) ((Math.min(y, renderer.getYAxisMax()) - yMin) / yRange) * plotHeight;
					canvas.drawRect(left, top, left + barWidth, bottom, paint);
				}
			}
		}

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(0, bottom, getWidth(), bottom, paint);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, titleHeight * 0.6f, paint);
		paint.setTextSize(renderer.getLabelsTextSize());
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), (float) (label.getKey() - xMin) * unit, bottom + labelHeight * 0.6f, paint);
		}
	}
}
