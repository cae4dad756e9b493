/*
 * Fills the float buffer with horizontal bar rectangles from a bar data set, reusing BarBuffer's
 * four-slot addBar but swapping the axes: an entry's X sets the bar's vertical band and its Y sets
 * the bar's horizontal extent. The phaseX and phaseY values limit how many entries are read and
 * scale the bar lengths, and feed ends by calling reset().
 */
package charts.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bar buffer for horizontal bars: each rectangle is stored with the axes swapped.
 */
public class HorizontalBarBuffer extends BarBuffer {

public HorizontalBarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size, dataSetCount, containsStacks);
    }

    @Override
    public void feed(IBarDataSet data) {

float size = data.getEntryCount();

for (int i = 0; i < size * phaseX; i++) {
            BarEntry e = data.getEntryForIndex(i);

            if (e == null)
                continue;

// The swap happens here: from this point y is the bar's centre on the vertical axis and x is its
// length along the horizontal one.
float y = e.getX();
            float x = e.getY();
            float[] vals = e.getYVals();

            if (!mContainsStacks || vals == null) {

                final float left = y - mBarWidth / 2f;
                final float right = y + mBarWidth / 2f;
                float bottom = mInverted ? (x >= 0 ? x : 0) : (x <= 0 ? x : 0);
                float top = mInverted ? (x <= 0 ? x : 0) : (x >= 0 ? x : 0);

// multiply the height of the rect with the phase
                if (top > 0)
                    top *= phaseY;
                else
                    bottom *= phaseY;

                // The arguments fill the (left, top, right, bottom) slots, so the value range goes
                // into left and right and the band around the entry's X goes into top and bottom.
                addBar(bottom, right, top, left);

            } else {
                float posY = 0.0f;
                float negY = -e.getNegativeSum();
float yStart = 0.0f;

// fill the stack
                for (int k = 0; k < vals.length; k++) {
float value = vals[k];

float top, bottom;
                    // Unlike BarBuffer, a zero value takes the positive branch and gives a
                    // zero-length segment at the current positive end. For vals {2, -1} with a
                    // negative sum of 1, the segments run from 0 to 2 and from -1 to 0.
                    if (value >= 0.0f) {
                        top = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        top = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    final float left = y - mBarWidth / 2f;
                    final float right = y + mBarWidth / 2f;
                    bottom = mInverted ? (top >= yStart ? top : yStart) : (top <= yStart ? top : yStart);
                    top = mInverted ? (top <= yStart ? top : yStart) : (top >= yStart ? top : yStart);

// multiply the height of the rect with the phase
                    bottom *= phaseY;
                    top *= phaseY;

                    addBar(bottom, right, top, left);
                }
            }
        }

        reset();
    }
}
