package charts.buffer;

/**
 * Buffer that collects bar rectangles as (left, top, right, bottom) values.
 */
public class BarBuffer extends d.a.a.a.b.a<d.a.a.a.g.b.a> {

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
        // Each bar takes four consecutive slots and advances a by four, so b needs four floats per
        // bar.
        b[a++] = left;
        b[a++] = top;
        b[a++] = right;
        b[a++] = bottom;
    }

    public void feed(d.a.a.a.g.b.a data) {

float size = data.j0();

// Entries are read by flat index up to size * c. Null entries are skipped and add no rectangle.
for (int i = 0; i < size * c; i++) {
            int index = i;

            d.a.a.a.d.b_2 e = data.r0(index);

            if (e == null)
                continue;

float x = e.f();
            float y = e.c();
            float[] vals = e.k();

            if (!mContainsStacks || vals == null) {

float left = x - mBarWidth / 2f;
                float right = x + mBarWidth / 2f;
// The rectangle spans from zero to y: y = 5 gives top 5 and bottom 0, and y = -3 gives top 0 and
// bottom -3. Inverted swaps these, so y = 5 gives top 0 and bottom 5.
float top = mInverted ? (y <= 0 ? y : 0) : (y >= 0 ? y : 0);
                float bottom = mInverted ? (y >= 0 ? y : 0) : (y <= 0 ? y : 0);

// multiply the height of the rect with the phase
                if (top > 0)
                    top *= d;
                else
                    bottom *= d;

                addBar(left, top, right, bottom);

            } else {

// Positive values stack upward from 0, and negative ones advance from -e.h() by their absolute
// value. For example, vals {2, 3} yield the segments 0 to 2 and 2 to 5.
float posY = 0f;
                float negY = -e.h();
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
                    bottom *= d;
                    top *= d;

                    addBar(left, top, right, bottom);
                }
            }
        }

        a();
    }

}
