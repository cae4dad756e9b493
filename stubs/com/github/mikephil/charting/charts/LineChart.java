// Stand-in for the chart library's (MPAndroidChart) line chart: draws each data set as a plain polyline.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // The x range of the first data set spans the view's width.
    private float[] xRange() {
        List<? extends Entry> values = getData().getDataSetByIndex(0).getValues();
        float min = values.get(0).getX();
        float max = min;
        for (Entry entry : values) {
            min = Math.min(min, entry.getX());
            max = Math.max(max, entry.getX());
        }
        return new float[]{min, max};
    }

    @Override
    int nearest(List<? extends Entry> values, float x, float y) {
        float[] range = xRange();
        float target = range[0] + x / getWidth() * (range[1] - range[0]);
        int best = 0;
        for (int n = 1; n < values.size(); n++) {
            if (Math.abs(values.get(n).getX() - target) < Math.abs(values.get(best).getX() - target)) best = n;
        }
        return best;
    }

    @Override
    void drawData(Canvas canvas, Paint paint) {
        float[] range = xRange();
        // The y range comes only from the left axis's set minimum and maximum, both 0 until set.
        // The x range comes from the first data set alone. MPAndroidChart fits unset axis bounds
        // to the data and leaves offsets for labels.
        float min = axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        for (int n = 0; n < getData().getDataSetCount(); n++) {
            ILineDataSet set = getData().getDataSetByIndex(n);
            List<? extends Entry> values = set.getValues();
            paint.setColor(set.getColor());
            // phase x shows the first part of the line, phase y scales its values
            int count = (int) Math.ceil(values.size() * getAnimator().getPhaseX());
            float lastX = 0f;
            float lastY = 0f;
            for (int p = 0; p < count; p++) {
                float x = (values.get(p).getX() - range[0]) / (range[1] - range[0]) * getWidth();
                float y = getHeight() - (values.get(p).getY() * getAnimator().getPhaseY() - min) / (max - min) * getHeight();
                if (p > 0) canvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
