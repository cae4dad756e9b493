package charts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import charts.animation.ChartAnimator;
import charts.buffer.BarBuffer;
import charts.buffer.HorizontalBarBuffer;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.obrolia.alarmclock.AppTest;
import com.obrolia.alarmclock.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class ChartsTest extends AppTest {

    @Test
    public void barBuffersFillRectangles() {
        BarDataSet set = new BarDataSet(Arrays.asList(new BarEntry(1, 5), new BarEntry(2, -3), new BarEntry(3, new float[]{2, 3, -1, -2})));
        // (left, top, right, bottom): plain 5, plain -3, then the stack 0..2, 2..5 and the negatives from -3 up
        float[][] want = {
                {0.5f, 5, 1.5f, 0, 1.5f, 0, 2.5f, -3, 2.5f, 2, 3.5f, 0, 2.5f, 5, 3.5f, 2, 2.5f, -2, 3.5f, -3, 2.5f, 0, 3.5f, -2},
                {0.5f, 0, 1.5f, 5, 1.5f, -3, 2.5f, 0, 2.5f, 0, 3.5f, 2, 2.5f, 2, 3.5f, 5, 2.5f, -3, 3.5f, -2, 2.5f, -2, 3.5f, 0}};
        for (int inverted = 0; inverted < 2; inverted++) {
            BarBuffer bars = new BarBuffer(24, 1, true);
            HorizontalBarBuffer horizontal = new HorizontalBarBuffer(24, 1, true);
            bars.setInverted(inverted == 1);
            horizontal.setInverted(inverted == 1);
            bars.feed(set);
            horizontal.feed(set);
            assertArrayEquals(want[inverted], bars.buffer, 0f);
            // horizontal bars swap the axes: (bottom, right, top, left) of the vertical one
            float[] swapped = new float[24];
            for (int n = 0; n < 24; n += 4) {
                float[] r = want[inverted];
                swapped[n] = r[n + 3];
                swapped[n + 1] = r[n + 2];
                swapped[n + 2] = r[n + 1];
                swapped[n + 3] = r[n];
            }
            assertArrayEquals(swapped, horizontal.buffer, 0f);
        }
    }

    @Test
    public void appChartsAnimatePhasesFromZeroToOne() {
        launch();
        view(R.id.lay3).performClick();
        ChartAnimator history = ((Chart<?>) view(R.id.line_chart)).getAnimator();
        assertEquals("0.0 1.0", history.getPhaseX() + " " + history.getPhaseY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, history.getPhaseX(), 0f);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view(R.id.lay4).performClick();
        ChartAnimator radar = ((Chart<?>) view(R.id.radar_chart)).getAnimator();
        assertEquals("1.0 0.0", radar.getPhaseX() + " " + radar.getPhaseY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, radar.getPhaseY(), 0f);

        // an animator built without an update listener animates too
        ChartAnimator plain = new ChartAnimator();
        plain.animateX(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, plain.getPhaseX(), 0f);
    }
}
