/*
 * Starts an AppCompatActivity under Robolectric, calls MasJuegosTorvetro.mostrar and reads the
 * next started intent from the activity's shadow, which must be ACTION_VIEW with a URI whose
 * scheme is "market".
 */
package com.torvetro.utiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MasJuegosTorvetroTest {
    @Test
    public void abreElMarket() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MasJuegosTorvetro.mostrar(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
    }
}
