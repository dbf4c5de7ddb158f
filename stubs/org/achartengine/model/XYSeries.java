// Stands in for AChartEngine's XYSeries, which is not served here: the points of one series.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final List<double[]> points = new ArrayList<double[]>();

    /** The title names the series in a legend, which this stand-in does not draw. */
    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    /** Each point as {x, y}, in the order added. */
    public List<double[]> getPoints() {
        return points;
    }
}
