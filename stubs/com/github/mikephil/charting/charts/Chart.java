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
import d.a.a.a.c.Component;
import d.a.a.a.d.ChartData;
import d.a.a.a.d.i;

import java.util.List;

public abstract class Chart<D extends ChartData<?>> extends View {
    private final Component description = new Component();
    private final d.a.a.a.c.b_2 legend = new d.a.a.a.c.b_2();
    private final d.a.a.a.c.i xAxis = new d.a.a.a.c.i();
    private final ChartAnimator animator = new ChartAnimator(animation -> invalidate());
    private final Paint paint = new Paint();
    private boolean drawGridBackground = true;
    private D data;
    private MarkerView marker;
    private i highlighted;
    private float markerX;
    private float markerY;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Component getDescription() {
        return description;
    }

    public d.a.a.a.c.b_2 getLegend() {
        return legend;
    }

    public d.a.a.a.c.i getXAxis() {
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

    // data changed
    public void u() {
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public i getHighlighted() {
        return highlighted;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    // animate along x
    public void f(int durationMillis) {
        animator.animateX(durationMillis);
    }

    // animate along y
    public void g(int durationMillis) {
        animator.animateY(durationMillis);
    }

    // index of the entry nearest to the tap at (x, y)
    abstract int nearest(List<? extends i> values, float x, float y);

    abstract void drawData(Canvas canvas, Paint paint);

    private boolean hasValues() {
        return data != null && data.f() > 0 && !data.e(0).getValues().isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && hasValues()) {
            List<? extends i> values = data.e(0).getValues();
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
        if (hasValues()) drawData(canvas, paint);
        if (highlighted != null && marker != null) {
            canvas.save();
            canvas.translate(markerX, markerY);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
