// Stand-in for the chart library's (MPAndroidChart) buffer base: subclasses fill buffer from a data set of type T.
package com.github.mikephil.charting.buffer;

public abstract class AbstractBuffer<T> {
    // next free slot in buffer
    public int index;
    public final float[] buffer;
    // phases along x and y, 1 until set
    public float phaseX = 1f;
    public float phaseY = 1f;

    public AbstractBuffer(int size) {
        buffer = new float[size];
    }

    public void reset() {
        index = 0;
    }

    public abstract void feed(T data);
}
