package charts.buffer;

import com.github.mikephil.charting.buffer.AbstractBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Buffer that collects bar rectangles as (left, top, right, bottom) values.
 */
public class BarBuffer extends AbstractBuffer<IBarDataSet> {

    protected boolean mContainsStacks = false;
    protected boolean mInverted = false;
    protected float mBarWidth = 1f;

/**
 * dataSetCount is not used.
 */
public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size);
        this.mContainsStacks = containsStacks;
    }

    public void setBarWidth(float barWidth) {
        this.mBarWidth = barWidth;
    }

    // the data set index is not used
public void setDataSet(int index) {
    }

public void setInverted(boolean inverted) {
        this.mInverted = inverted;
    }

/**
     * Adds a new bar rectangle to the buffer, expecting 4 floats (left, top,
     * right, bottom).
     */
protected void addBar(float left, float top, float right, float bottom) {
        // Each bar takes four consecutive slots and advances index by four, so buffer needs four
        // floats per bar.
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    public void feed(IBarDataSet data) {

float size = data.getEntryCount();

// Entries are read by flat index up to size * phaseX. Null entries are skipped and add no rectangle.
for (int i = 0; i < size * phaseX; i++) {
            BarEntry e = data.getEntryForIndex(i);

            if (e == null)
                continue;

float x = e.getX();
            float y = e.getY();
            float[] vals = e.getYVals();

            if (!mContainsStacks || vals == null) {

float left = x - mBarWidth / 2f;
                float right = x + mBarWidth / 2f;
// The rectangle spans from zero to y: y = 5 gives top 5 and bottom 0, and y = -3 gives top 0 and
// bottom -3. Inverted swaps these, so y = 5 gives top 0 and bottom 5.
float top = mInverted ? (y <= 0 ? y : 0) : (y >= 0 ? y : 0);
                float bottom = mInverted ? (y >= 0 ? y : 0) : (y <= 0 ? y : 0);

// multiply the height of the rect with the phase
                if (top > 0)
                    top *= phaseY;
                else
                    bottom *= phaseY;

                addBar(left, top, right, bottom);

            } else {

// Positive values stack upward from 0, and negative ones advance from -e.getNegativeSum() by their
// absolute value. For example, vals {2, 3} yield the segments 0 to 2 and 2 to 5.
float posY = 0f;
                float negY = -e.getNegativeSum();
                float yStart = 0f;

// fill the stack
                for (int k = 0; k < vals.length; k++) {

float value = vals[k];

                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
// a zero value while one side of the stack is still empty is drawn at zero
                        y = value;
                        yStart = y;
                    } else if (value >= 0.0f) {
                        // y is reused as the segment's start and replaces the entry's value.
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float left = x - mBarWidth / 2f;
                    float right = x + mBarWidth / 2f;
float bottom = mInverted ? (y >= yStart ? y : yStart) : (y <= yStart ? y : yStart);

float top = mInverted ? (y <= yStart ? y : yStart) : (y >= yStart ? y : yStart);

// multiply the height of the rect with the phase
                    bottom *= phaseY;
                    top *= phaseY;

                    addBar(left, top, right, bottom);
                }
            }
        }

        reset();
    }

}
