package com.obrolia.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTest {
    private static final long DAY = 86400000L;

    private final SharedPreferences set1 =
            RuntimeEnvironment.getApplication().getSharedPreferences("set1", Context.MODE_PRIVATE);

    /** The banner the app placed in the screen's ad box, or null if none shows. */
    private AdView banner() {
        FrameLayout box = view(R.id.adView);
        return box.isShown() && box.getChildCount() > 0 ? (AdView) box.getChildAt(0) : null;
    }

    private String unit(int screenRow) {
        if (screenRow != 0) tap(view(screenRow));
        String unit = banner().getAdUnitId();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        return unit;
    }

    private void restart() {
        controller.pause().stop().destroy();
        launch();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void bannerOnEachScreenButNotInAnAdFreeWeek() {
        launch();
        assertSame(AdSize.LARGE_BANNER, banner().getAdSize());
        assertNull(banner().getRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(string(R.string.large_banner), unit(0));
        assertEquals(string(R.string.hist_banner), unit(R.id.lay3));
        assertEquals(string(R.string.status_banner), unit(R.id.lay4));
        tap(view(R.id.lay2));
        assertEquals(string(R.string.releaseid), banner().getAdUnitId());
        assertEquals(View.GONE, view(R.id.howTo).getVisibility());
        set1.edit().putLong("ad", ShadowSystem.currentTimeMillis() + DAY).commit();
        restart();
        assertNull(banner());
        tap(view(R.id.lay2));
        assertNull(banner());
    }

    @Test
    public void rewardedPromptGrantsAnAdFreeWeek() {
        set1.edit().putInt("wake", 14).commit();
        launch();
        assertEquals(string(R.string.pol1), text(view(R.id.tex2)));
        tap(view(R.id.yes));
        long now = ShadowSystem.currentTimeMillis();
        assertEquals(now + 7 * DAY, set1.getLong("ad", 0), 1000);
        assertEquals(string(R.string.pol2), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.push).getVisibility());
        assertNull(banner());
        // The week is over: the prompt asks again, and declining ends the period.
        SystemClock.setCurrentTimeMillis(now + 8 * DAY);
        pumpUntil(() -> text(view(R.id.tex2)).equals(string(R.string.pol3)));
        tap(view(R.id.no));
        assertEquals(0, set1.getLong("ad", -1));
        pump(6);
        assertEquals(View.GONE, view(R.id.push).getVisibility());
    }

    @Test
    public void consentFormInTheEea() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            launch();
            assertNull(banner());
            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            tap(form.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertEquals("1", banner().getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
            tap(view(R.id.lay2));
            tap(view(R.id.howTo));
            form = (AlertDialog) ShadowDialog.getLatestDialog();
            tap(form.getButton(DialogInterface.BUTTON_POSITIVE));
            assertNull(banner().getRequest().getNetworkExtrasBundle(AdMobAdapter.class));
            // The stored choice applies on the next launch without the form.
            restart();
            assertSame(form, ShadowDialog.getLatestDialog());
            assertNull(banner().getRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
