// Stand-in for the chart library's (MPAndroidChart) chart base: keeps its data and settings, draws plainly
// and on a tap highlights the nearest entry of the first data set and shows the marker there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import charts.animation.ChartAnimator;
import com.github.mikephil.charting.components.Component;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class Chart<D extends ChartData<?>> extends View {
    private final Component description = new Component();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final ChartAnimator animator = new ChartAnimator(animation -> invalidate());
    private final Paint paint = new Paint();
    private boolean drawGridBackground = true;
    private D data;
    private MarkerView marker;
    private Entry highlighted;
    private float markerX;
    private float markerY;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Component getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public boolean isDrawGridBackgroundEnabled() {
        return drawGridBackground;
    }

    public void setData(D data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public D getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public Entry getHighlighted() {
        return highlighted;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public void animateX(int durationMillis) {
        animator.animateX(durationMillis);
    }

    public void animateY(int durationMillis) {
        animator.animateY(durationMillis);
    }

    // index of the entry nearest to the tap at (x, y)
    abstract int nearest(List<? extends Entry> values, float x, float y);

    abstract void drawData(Canvas canvas, Paint paint);

    private boolean hasValues() {
        return data != null && data.getDataSetCount() > 0 && !data.getDataSetByIndex(0).getValues().isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first data set is searched, and the marker is drawn where the finger lifted.
        // MPAndroidChart searches every data set and draws the marker at the highlighted entry's
        // drawn position.
        if (event.getAction() == MotionEvent.ACTION_UP && hasValues()) {
            List<? extends Entry> values = data.getDataSetByIndex(0).getValues();
            highlighted = values.get(nearest(values, event.getX(), event.getY()));
            markerX = event.getX();
            markerY = event.getY();
            if (marker != null) {
                marker.refreshContent(highlighted);
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                marker.measure(unspecified, unspecified);
                marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn, whereas MPAndroidChart shows its no-data text. The
        // description, legend and axes are never drawn.
        if (hasValues()) drawData(canvas, paint);
        if (highlighted != null && marker != null) {
            canvas.save();
            canvas.translate(markerX, markerY);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
