// Stands in for AChartEngine's BarChart, which is not served here: only the type ChartFragment names.
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        STACKED
    }
}
