// Stand-in for the chart library's (MPAndroidChart) radar chart: draws each data set as a plain polygon,
// entry i at angle i * 360 / n from the top, clockwise.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;

public class RadarChart extends Chart<RadarData> {
    private final YAxis yAxis = new YAxis();

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    @Override
    int nearest(List<? extends Entry> values, float x, float y) {
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        return (int) Math.round((angle + 360) % 360 / (360.0 / values.size())) % values.size();
    }

    @Override
    void drawData(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The scale uses the y axis's set minimum and maximum, both 0 until set, whereas
        // MPAndroidChart derives unset bounds from the data. The web, labels and fill are not
        // drawn.
        float scale = radius * getAnimator().getPhaseY() / (yAxis.getAxisMaximum() - yAxis.getAxisMinimum());
        for (int n = 0; n < getData().getDataSetCount(); n++) {
            RadarDataSet set = getData().getDataSetByIndex(n);
            List<? extends Entry> values = set.getValues();
            paint.setColor(set.getColor());
            float[] points = new float[values.size() * 2];
            for (int p = 0; p < values.size(); p++) {
                double angle = 2 * Math.PI * p / values.size();
                float length = (values.get(p).getY() - yAxis.getAxisMinimum()) * scale;
                points[2 * p] = getWidth() / 2f + length * (float) Math.sin(angle);
                points[2 * p + 1] = getHeight() / 2f - length * (float) Math.cos(angle);
            }
            for (int p = 0; p < values.size(); p++) {
                int next = (p + 1) % values.size() * 2;
                canvas.drawLine(points[2 * p], points[2 * p + 1], points[next], points[next + 1], paint);
            }
        }
    }
}
