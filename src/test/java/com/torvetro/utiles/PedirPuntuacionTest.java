/*
 * Each test starts an AppCompatActivity; mostrar calls PedirPuntuacion.mostrar with COTA, the
 * market and web link strings and a callback that stores the Resultado in the resultado field.
 * responderTrasNueve makes nine calls that must not show anything, then a tenth that shows an
 * AlertDialog, clicks the given button and runs the main looper. The tests cover accepting (opens
 * the market link and stops asking), accepting with no market app (opens the web link and asks
 * again) and declining (stops asking).
 */
package com.torvetro.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.torvetro.colorlink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PedirPuntuacionTest {
    /**
     * With 9, calls 1 to 9 return false and call 10 shows the dialog.
     */
    private static final int COTA = 9; // JuegoActivity's: every tenth call

    private AppCompatActivity activity;
    /**
     * Written by the callback passed in mostrar.
     */
    private PedirPuntuacion.Resultado resultado;

    @Before
    public void crearActividad() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void alDecimoPideYElSiAbreElMarket() {
        responderTrasNueve(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PedirPuntuacion.Resultado.POSITIVO, resultado);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.enlace_market), intent.getDataString());
        assertFalse(pideEnDiezLlamadas());
    }

    @Test
    public void sinMarketAbreLaWebYVuelveAPedir() {
        // Robolectric now starts only intents that resolve to an activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.enlace_web)));
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "navegador";
        navegador.activityInfo.name = "navegador.Web";
        // Only the web intent resolves, so the market link cannot open.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, navegador);

        responderTrasNueve(DialogInterface.BUTTON_POSITIVE);
        // The activity started is the web link.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Another nine silent calls and a tenth that shows the dialog prove it asks again.
        responderTrasNueve(DialogInterface.BUTTON_NEUTRAL);
    }

    @Test
    public void noMostrarMasDejaDePedir() {
        responderTrasNueve(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(PedirPuntuacion.Resultado.NEGATIVO, resultado);
        assertFalse(pideEnDiezLlamadas());
    }

    private boolean mostrar() {
        return PedirPuntuacion.mostrar(activity, COTA, R.string.enlace_market, R.string.enlace_web,
                R.string.idioma_pedir_puntuacion, r -> resultado = r);
    }

    /**
     * i runs from 0 to COTA inclusive, ten calls in all, so one full cycle; any true means it
     * asked again.
     */
    private boolean pideEnDiezLlamadas() {
        boolean pide = false;
        for (int i = 0; i <= COTA; i++) {
            pide |= mostrar();
        }
        return pide;
    }

    /** Nine silent calls, then the tenth shows the dialog, answered with the given button. */
    private void responderTrasNueve(int boton) {
        for (int i = 0; i < COTA; i++) {
            assertFalse(mostrar());
        }
        assertTrue(mostrar());
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        dialogo.getButton(boton).performClick();
        // Runs work posted to the main looper by the click before the test asserts on its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
