// Stands in for AChartEngine's XYSeriesRenderer, which is not served here: how one series is drawn.
package org.achartengine.renderer;

public class XYSeriesRenderer {
    int color;
    boolean displayChartValues;
    float chartValuesTextSize;

    public void setColor(int color) {
        this.color = color;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }
}
