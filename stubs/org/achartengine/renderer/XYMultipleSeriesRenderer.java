// Stands in for AChartEngine's XYMultipleSeriesRenderer, which is not served here. It draws the
// chart: the title, one bar per point between the y min and max, its value, and the x text labels.
// Style setters for what it does not draw keep no state.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike AChartEngine, where this renderer only holds settings and the chart classes do the
 * drawing, this stub draws the chart itself in draw().
 */
public class XYMultipleSeriesRenderer {
    private String chartTitle = "";
    private float chartTitleTextSize;
    private int backgroundColor;
    private boolean applyBackgroundColor;
    private int labelsColor;
    private int xLabelsColor;
    private float labelsTextSize;
    private float xLabelsAngle;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private int[] margins = new int[4];
    private double xAxisMin;
    private double yAxisMin;
    private double yAxisMax;
    private double barSpacing;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    public void setChartTitle(String title) { chartTitle = title; }
    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }
    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    /** Top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setXAxisMin(double min) { xAxisMin = min; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public void setBarSpacing(double spacing) { barSpacing = spacing; }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }

    /**
     * These setters keep nothing in this stub, so axes, grid, legend, y labels, zoom, pan and
     * clicks are not applied. AChartEngine stores and uses these settings.
     */
    public void setYTitle(String title) { }
    public void setAxesColor(int color) { }
    public void setYLabelsColor(int scale, int color) { }
    public void setMarginsColor(int color) { }
    public void setAxisTitleTextSize(float size) { }
    public void setXLabels(int count) { }
    public void setYLabels(int count) { }
    public void setShowAxes(boolean show) { }
    public void setShowLegend(boolean show) { }
    public void setShowGridX(boolean show) { }
    public void setShowGridY(boolean show) { }
    public void setClickEnabled(boolean enabled) { }
    public void setExternalZoomEnabled(boolean enabled) { }
    public void setPanLimits(double[] limits) { }
    public void setZoomEnabled(boolean x, boolean y) { }

    /** Draws the dataset on a canvas of the given size, each series with its series renderer. */
    public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (applyBackgroundColor) {
            canvas.drawColor(backgroundColor);
        }
        paint.setColor(labelsColor);
        paint.setTextSize(chartTitleTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(chartTitle, width / 2f, margins[0] / 2f + chartTitleTextSize / 2, paint);

        float left = margins[1];
        float top = margins[0];
        float bottom = height - margins[2];
        // One slot per x step from xAxisMin to one past the largest x, so each bar has room.
        double xMax = xAxisMin + 1;
        for (XYSeries series : dataset.getSeries()) {
            for (double[] point : series.getPoints()) {
                xMax = Math.max(xMax, point[0] + 1);
            }
        }
        float slot = (float) ((width - margins[3] - left) / (xMax - xAxisMin));
        float halfBar = (float) (slot / (1 + barSpacing) / 2);

        for (int s = 0; s < dataset.getSeries().size(); s++) {
            XYSeriesRenderer r = seriesRenderers.get(s);
            paint.setColor(r.color);
            paint.setTextSize(r.chartValuesTextSize);
            for (double[] point : dataset.getSeries().get(s).getPoints()) {
                float x = (float) (left + (point[0] - xAxisMin) * slot);
                float y = (float) (bottom - (point[1] - yAxisMin) / (yAxisMax - yAxisMin) * (bottom - top));
                canvas.drawRect(x - halfBar, y, x + halfBar, bottom, paint);
                if (r.displayChartValues) {
                    canvas.drawText(point[1] == Math.rint(point[1]) ? String.valueOf((long) point[1])
                            : String.valueOf(point[1]), x, y - 4, paint);
                }
            }
        }

        paint.setColor(xLabelsColor);
        paint.setTextSize(labelsTextSize);
        paint.setTextAlign(xLabelsAlign);
        for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
            float x = (float) (left + (label.getKey() - xAxisMin) * slot);
            canvas.save();
            canvas.rotate(xLabelsAngle, x, bottom + 4);
            canvas.drawText(label.getValue(), x, bottom + 4 + labelsTextSize / 3, paint);
            canvas.restore();
        }
    }
}
