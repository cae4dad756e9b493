package charts.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;

/**
 * Holds the X and Y phases. Both start at 1, so they stay at full value until an animation runs.
 */
public class ChartAnimator {

    protected float phaseY = 1f;
    protected float phaseX = 1f;
    private final ValueAnimator.AnimatorUpdateListener listener;

    public ChartAnimator() {
        listener = null;
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public void animateX(int durationMillis) {
        // ObjectAnimator needs API 11. On older versions the call does nothing and the phase keeps
        // its value.
        if (Build.VERSION.SDK_INT < 11) return;
        // Animates phaseX from 0 to 1 by property name and notifies the listener passed to the
        // constructor, if any, on each frame.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
        animatorX.setDuration(durationMillis);
        if (listener != null) animatorX.addUpdateListener(listener);
        animatorX.start();
    }

    /**
     * Animates the "phaseY" property from 0 to 1.
     *
     * @param durationMillis animation duration
     */
    public void animateY(int durationMillis) {
        if (Build.VERSION.SDK_INT < 11) return;
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animatorY.setDuration(durationMillis);
        if (listener != null) animatorY.addUpdateListener(listener);
        animatorY.start();
    }

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseX(float phase) {
        phaseX = phase;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
    }
}
