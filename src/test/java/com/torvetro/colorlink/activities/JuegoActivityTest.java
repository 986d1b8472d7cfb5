/*
 * Plays JuegoActivity end to end through the Jugador helpers, mostly on level 1 of the 5x5 board
 * file: drawing paths by touch, undo, redo and reset, the hint dialog and the solver thread it
 * starts, the win dialog and its buttons, the loop through unsolved levels, the counter stored
 * after each win and the rating prompt, the confirmation to leave, saving and restoring a game,
 * and the phone and tablet layouts. Each test opens its own activity with abrir and reads the
 * board by reflection. Dialogs are fetched as the latest one shown, and the 500 ms waits match the
 * delay after which the win dialog appears.
 */
package com.torvetro.colorlink.activities;

import static com.torvetro.colorlink.activities.Jugador.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.dialogos.DialogoAyuda;
import com.torvetro.colorlink.logica.Casilla;
import com.torvetro.colorlink.logica.Tablero;
import com.torvetro.colorlink.utiles.Preferencias;
import com.torvetro.colorlink.utiles.Resolvedor;
import com.torvetro.colorlink.views.JuegoViewLandscape;
import com.torvetro.colorlink.views.JuegoViewPortrait;
import com.torvetro.colorlink.views.tableroView.TableroView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JuegoActivityTest {
    /**
     * The raw board file most tests open; the titles below show its levels are 5x5.
     */
    private static final int R5 = R.raw.tableros_5x5x5_100;

    @Test
    public void jugarHastaResolver() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        Tablero tablero = tablero(activity);
        // Colour 0's solution, from the endpoint found first in row order to the other endpoint.
        List<Casilla> camino = camino(tablero, 0);

        // A one-cell drag is a down and an up on the same endpoint, which leaves the colour with
        // no path.
        arrastrar(activity, camino.subList(0, 1));
        assertEquals("a tap leaves nothing", 0, tablero.getNumPasosCaminoColor(0));
        // Scans rows then columns for the first cell that is not an endpoint; the outer loop has
        // no bound of its own and stops once one is found.
        Casilla vacia = null;
        for (int f = 0; vacia == null; f++) {
            for (int c = 0; c < 5 && vacia == null; c++) {
                if (!tablero.isOrigenFinal(f, c)) vacia = new Casilla(f, c);
            }
        }
        // A drag that starts on a cell with no colour draws nothing, so the cell next to colour
        // 0's endpoint stays at -1.
        arrastrar(activity, Arrays.asList(vacia, camino.get(1)));
        assertEquals(-1, tablero.getColor(camino.get(1)));
        // Forward over cells 0, 1 and 2 and back onto 1 drops cell 2: the path holds cells 0 and
        // 1, so the count is 2 and cell 2 is empty again.
        arrastrar(activity, Arrays.asList(camino.get(0), camino.get(1), camino.get(2), camino.get(1)));
        assertEquals("going back removes the head", 2, tablero.getNumPasosCaminoColor(0));
        assertEquals(-1, tablero.getColor(camino.get(2)));

        // Starting on the path's current end at cell 1 carries on from it to the far endpoint,
        // which closes colour 0.
        arrastrar(activity, camino.subList(1, camino.size()));
        assertTrue(tablero.isColorCerrado(0));
        assertTrue("first closed colour plays la", sono(R.raw.la));
        resolver(activity);
        assertTrue(tablero.isResuelto());
        boolean[] resueltos = new boolean[100];
        // Level 1 is stored at index 0 of the array filled from the preferences.
        Preferencias.cargarIsResuelto(activity, R5, resueltos);
        assertTrue(resueltos[0]);
        // No dialog exists 499 ms after the last move and the win dialog is showing at 500 ms, so
        // it is shown after exactly that delay.
        esperar(499);
        assertNull(dialogo());
        esperar(1);
        assertTrue(dialogo().isShowing());
        assertTrue(sono(R.raw.fin_5));
    }

    @Test
    public void deshacerRehacerReiniciar() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        View atras = activity.findViewById(R.id.izquierda);
        View adelante = activity.findViewById(R.id.derecha);
        View reiniciar = activity.findViewById(R.id.reiniciar);
        // On a fresh board undo, redo and reset are all disabled, and disabled buttons are drawn
        // at half alpha.
        assertFalse(atras.isEnabled() || adelante.isEnabled() || reiniciar.isEnabled());
        assertEquals(0.5f, atras.getAlpha(), 0);

        List<Casilla> camino = camino(tablero(activity), 0);
        // Two separate drags: the first leaves three cells, the second continues from cell 2 to
        // cell 3 and leaves four.
        arrastrar(activity, camino.subList(0, 3));
        arrastrar(activity, camino.subList(2, 4));
        assertTrue(atras.isEnabled() && reiniciar.isEnabled() && !adelante.isEnabled());
        assertEquals(1f, atras.getAlpha(), 0);

        // Each undo steps back one whole drag: 4 cells back to 3, then 3 back to 0.
        atras.performClick();
        assertEquals(3, tablero(activity).getNumPasosCaminoColor(0));
        atras.performClick();
        assertEquals(0, tablero(activity).getNumPasosCaminoColor(0));
        // At the start of the history undo and reset are disabled and only redo is enabled.
        assertTrue(adelante.isEnabled() && !atras.isEnabled() && !reiniciar.isEnabled());
        assertEquals(1f, adelante.getAlpha(), 0);
        adelante.performClick();
        assertEquals(3, tablero(activity).getNumPasosCaminoColor(0));

        // Reset empties the board and also disables redo, so the steps that could have been redone
        // are gone.
        reiniciar.performClick();
        assertEquals(0, tablero(activity).getNumPasosCaminoColor(0));
        assertEquals(-1, tablero(activity).getColor(camino.get(1)));
        assertFalse(atras.isEnabled() || adelante.isEnabled() || reiniciar.isEnabled());
    }

    @Test
    public void ayudaResuelveUnColor() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        Tablero tablero = tablero(activity);
        // A colour b drawn from its endpoint onto an inner cell of colour a's solution.
        int a = -1, b = 0;
        Casilla pisada = null;
        // The for's b++ runs once more after pisada is set, so the colour actually drawn is b - 1
        // from here on.
        for (; pisada == null; b++) {
            Casilla extremo = camino(tablero, b).get(0);
            for (int[] v : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                Casilla vecina = new Casilla(extremo.fila + v[0], extremo.columna + v[1]);
                // The neighbour must be on the board, not an endpoint, and part of another
                // colour's solution.
                if (pisada == null && tablero.isCasillaValida(vecina) && !tablero.isOrigenFinal(vecina.fila, vecina.columna)
                        && tablero.getColorSolucion(vecina.fila, vecina.columna) != b) {
                    pisada = vecina;
                    a = tablero.getColorSolucion(vecina.fila, vecina.columna);
                    // Only the first neighbour that qualifies is drawn to, since pisada is no
                    // longer null for the others.
                    arrastrar(activity, Arrays.asList(extremo, vecina));
                }
            }
        }
        assertEquals(b - 1, tablero.getColor(pisada));

        // With the default five hints the dialog's title shows x5 and its list has five rows, one
        // for each colour of this level.
        pulsar(activity, R.id.ayuda);
        Dialog dialogo = dialogo();
        assertEquals("Ayuda (x5)", ((TextView) dialogo.findViewById(R.id.titulo)).getText().toString());
        assertEquals(5, ((android.widget.ListView) dialogo.findViewById(R.id.listview)).getAdapter().getCount());
        pulsar(dialogo, R.id.boton_ok);
        assertEquals("OK with no colour chosen spends nothing", 5, Preferencias.getNumAyudas(activity));

        pulsar(activity, R.id.ayuda);
        dialogo = dialogo();
        // The rows are tagged with their colour index, so the row of colour a is found by its tag.
        dialogo.getWindow().getDecorView().findViewWithTag(a).performClick();
        pulsar(dialogo, R.id.boton_ok);
        // Waits on the solver thread until the count has dropped from 5 to 4 and the hint button
        // can be clicked again.
        esperarResolvedor(activity, 4);
        assertTrue(tablero.isColorCerrado(a));
        assertEquals(camino(tablero, a).size(), tablero.getNumPasosCaminoColor(a));
        // The path of colour b - 1, which covered a cell of a's solution, is removed when the hint
        // draws a.
        assertEquals("the other colour's path is cleared", 0, tablero.getNumPasosCaminoColor(b - 1));
        // The hint's move is recorded in the history, so undo becomes enabled.
        assertTrue(activity.findViewById(R.id.izquierda).isEnabled());

        // The last colour by hint solves the level.
        for (int color = 0; color < 4; color++) {
            // Colours 0 to 3 are finished by hand, which leaves colour 4 for the second hint and
            // brings the count from 4 to 3.
            if (!tablero.isColorCerrado(color)) arrastrar(activity, camino(tablero, color));
        }
        pulsar(activity, R.id.ayuda);
        dialogo = dialogo();
        dialogo.getWindow().getDecorView().findViewWithTag(4).performClick();
        pulsar(dialogo, R.id.boton_ok);
        esperarResolvedor(activity, 3);
        assertTrue(tablero.isResuelto());
        esperar(500);
        assertNotNull(dialogo().findViewById(R.id.boton_siguiente));
    }

    @Test
    public void masAyudasConVideo() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        // With no hints left, the hint button opens the dialog for more hints, whose status reads
        // dialogo_mas_ayudas_cargado.
        Preferencias.setNumAyudas(activity, 0);
        pulsar(activity, R.id.ayuda);
        Dialog dialogo = dialogo();
        assertTrue(dialogo.findViewById(R.id.boton_ok).isEnabled());
        assertEquals(activity.getString(R.string.dialogo_mas_ayudas_cargado),
                ((TextView) dialogo.findViewById(R.id.estado)).getText().toString());
        // Its OK raises the count from 0 to 5 and the hint dialog follows, showing the new count.
        pulsar(dialogo, R.id.boton_ok);
        assertEquals(5, Preferencias.getNumAyudas(activity));
        Dialog ayuda = dialogo();
        assertEquals("Ayuda (x5)", ((TextView) ayuda.findViewById(R.id.titulo)).getText().toString());
        pulsar(ayuda, R.id.boton_cancelar);
    }

    @Test
    public void ayudaSeVuelveAAbrir() throws Exception {
        ActivityController<JuegoActivity> controller = abrir(R5, 1);
        pulsar(controller.get(), R.id.ayuda);
        Dialog abierto = dialogo();
        // A rotation destroys the activity, and Android closes the windows it leaves open.
        controller.pause().stop().destroy();
        // Removing the decor view does for the old dialog what Android does for a destroyed
        // activity's windows.
        controller.get().getWindowManager().removeViewImmediate(abierto.getWindow().getDecorView());
        JuegoActivity activity = abrir(R5, 1).get();
        pulsar(activity, R.id.ayuda);
        // The new activity shows a dialog of its own instead of the instance left by the destroyed
        // one.
        assertNotSame(abierto, dialogo());
        pulsar(dialogo(), R.id.boton_cancelar);

        // The same dialog shown again keeps its rows.
        DialogoAyuda ayuda = new DialogoAyuda(activity, 5, 5);
        ayuda.mostrar(null);
        idle();
        pulsar(dialogo(), R.id.boton_cancelar);
        ayuda.mostrar(null);
        idle();
        // After a second show the row tagged 4 is still in the list.
        assertNotNull(dialogo().getWindow().getDecorView().findViewWithTag(4));
        pulsar(dialogo(), R.id.boton_cancelar);
    }

    @Test
    public void pausaParaLaAyudaEnOtroHilo() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        final Tablero tablero = tablero(activity);
        final TableroView vista = activity.findViewById(R.id.tableroView);
        final Resolvedor resolvedor = new Resolvedor(activity);
        final CountDownLatch fin = new CountDownLatch(1);
        // From a worker thread, as resolverColor asks; a pause while it waits for its first step.
        new Thread(() -> resolvedor.resolverColor(vista, tablero, 0, fin::countDown)).start();
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
        resolvedor.pause();
        // Up to 500 rounds of 20 ms, about 10 seconds, for the solver to call its end callback.
        for (int i = 0; i < 500 && fin.getCount() > 0; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(0, fin.getCount());
        assertFalse("the pause ends the animation", tablero.isColorCerrado(0));
    }

    @Test
    public void dialogoGanar() throws Exception {
        // Level 2 marked solved beforehand so that Next from level 1 must skip it.
        Preferencias.setNivelResuelto(RuntimeEnvironment.getApplication(), R5, 2);
        ActivityController<JuegoActivity> controller = abrir(R5, 1);
        JuegoActivity activity = controller.get();
        resolver(activity);
        esperar(500);
        pulsar(dialogo(), R.id.boton_siguiente);
        assertEquals("the solved level 2 is skipped", "5x5 - Nivel 3", activity.getSupportActionBar().getTitle());
        assertFalse(tablero(activity).isResuelto());
        // A new level starts with an empty history, so undo is disabled.
        assertFalse(activity.findViewById(R.id.izquierda).isEnabled());

        resolver(activity);
        esperar(500);
        // Cancel leaves the solved board in place, and on a solved board back finishes without a
        // confirmation dialog.
        pulsar(dialogo(), R.id.boton_cancelar);
        assertFalse(activity.isFinishing());
        assertTrue(tablero(activity).isResuelto());
        activity.onBackPressed();
        assertTrue("a solved board leaves at once", activity.isFinishing());

        activity = abrir(R5, 4).get();
        resolver(activity);
        esperar(500);
        // The menu button of the win dialog finishes the activity.
        pulsar(dialogo(), R.id.boton_menu);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void siguienteDaLaVueltaYTermina() throws Exception {
        // Levels 2 to 99 are marked solved, so from level 100 the only unsolved level is 1.
        for (int nivel = 2; nivel < 100; nivel++) {
            Preferencias.setNivelResuelto(RuntimeEnvironment.getApplication(), R5, nivel);
        }
        JuegoActivity activity = abrir(R5, 100).get();
        resolver(activity);
        esperar(500);
        // Next from the last level wraps round to level 1, the only unsolved one.
        pulsar(dialogo(), R.id.boton_siguiente);
        assertEquals("5x5 - Nivel 1", activity.getSupportActionBar().getTitle());
        resolver(activity);
        esperar(500);
        // With level 1 solved as well no level is left, and Next finishes the activity.
        pulsar(dialogo(), R.id.boton_siguiente);
        assertTrue("every level solved", activity.isFinishing());
    }

    @Test
    public void anuncioCadaTresYPuntuacionCadaDiez() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        // The activity's own preferences, mode 0 being private, hold the counter read below.
        android.content.SharedPreferences prefs = activity.getPreferences(0);
        // The stored value after win k is k mod 3: 1, 2, 0, repeating.
        int[] cotas = {1, 2, 0, 1, 2, 0, 1, 2, 0};
        for (int victoria = 1; victoria <= 10; victoria++) {
            resolver(activity);
            esperar(500);
            pulsar(dialogo(), R.id.boton_siguiente);
            if (victoria < 10) {
                assertEquals(cotas[victoria - 1], prefs.getInt("com.torvetro.color_link.juego_activity.cota_anuncio", -1));
            } else {
                // After the tenth win the latest dialog is the rating prompt, which its neutral
                // button closes before the level changes.
                android.support.v7.app.AlertDialog puntuacion = (android.support.v7.app.AlertDialog) dialogo();
                puntuacion.getButton(Dialog.BUTTON_NEUTRAL).performClick();
                idle();
            }
            // Each win moves one level on, so after the tenth the title reads Nivel 11.
            assertEquals("5x5 - Nivel " + (victoria + 1), activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void salirPideConfirmacion() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        // Back on a board being played asks for confirmation, and cancel keeps the activity.
        activity.onBackPressed();
        pulsar(dialogo(), R.id.boton_cancelar);
        assertFalse(activity.isFinishing());
        // The up button asks the same way, and OK finishes.
        activity.onSupportNavigateUp();
        pulsar(dialogo(), R.id.boton_ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guardarYRestaurar() throws Exception {
        ActivityController<JuegoActivity> controller = abrir(R.raw.tableros_6x6x6_100, 7);
        List<Casilla> camino = camino(tablero(controller.get()), 2);
        arrastrar(controller.get(), camino.subList(0, 3));
        // Pausing and saving the state with a path drawn sets the flag that the next start should
        // load the saved game.
        controller.pause().saveInstanceState(new Bundle()).stop();
        assertTrue(Preferencias.getLoadFromInstanceFile(controller.get()));

        // MainActivity sees the flag on startup and starts JuegoActivity itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(JuegoActivity.class.getName(), intent.getComponent().getClassName());
        JuegoActivity restaurada = Robolectric.buildActivity(JuegoActivity.class, intent).setup().get();
        assertEquals("6x6 - Nivel 7", restaurada.getSupportActionBar().getTitle());
        // The restored board holds the same bytes, so the partly drawn path of colour 2 came back,
        // and the flag is cleared once loaded.
        assertArrayEquals(tablero(controller.get()).getBytes(), tablero(restaurada).getBytes());
        assertFalse(Preferencias.getLoadFromInstanceFile(restaurada));

        // A saved game that cannot be read (a folder in its place) closes the activity.
        new java.io.File(restaurada.getFilesDir(), "com.torvetro.colorlink.prefrencias.arhivo_instancia").mkdir();
        // Built with no extras and only created, the activity is already finishing when the saved
        // game cannot be read.
        assertTrue(Robolectric.buildActivity(JuegoActivity.class).create().get().isFinishing());
    }

    @Test
    public void movilEnVertical() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        // On a phone the activity locks itself to portrait and builds the portrait layout.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        View botonera = activity.findViewById(R.id.botonera);
        View tablero = activity.findViewById(R.id.tableroView);
        assertTrue(tablero.getParent() instanceof JuegoViewPortrait);
        // A top padding of 0 and then 100 moves the content area, so the centring is checked for
        // two heights.
        for (int margen : new int[]{0, 100}) {
            activity.findViewById(android.R.id.content).setPadding(0, margen, 0, 0);
            idle();
            // Centred between the top and the button row.
            assertEquals(botonera.getTop(), tablero.getTop() + tablero.getBottom(), 1);
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletaEnHorizontal() throws Exception {
        JuegoActivity activity = abrir(R5, 1).get();
        // On a tablet the orientation is left unspecified and the landscape layout is built.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        View tablero = activity.findViewById(R.id.tableroView);
        View banner = activity.findViewById(R.id.banner);
        assertTrue(tablero.getParent() instanceof JuegoViewLandscape);
        for (int margen : new int[]{0, 60}) {
            activity.findViewById(android.R.id.content).setPadding(margen, margen, 0, 0);
            idle();
            // Reset and undo lie left of the board, redo and hint right of it, and the board stays
            // above the banner.
            assertTrue(activity.findViewById(R.id.reiniciar).getRight() <= tablero.getLeft());
            assertTrue(activity.findViewById(R.id.izquierda).getRight() <= tablero.getLeft());
            assertTrue(activity.findViewById(R.id.derecha).getLeft() >= tablero.getRight());
            assertTrue(activity.findViewById(R.id.ayuda).getLeft() >= tablero.getRight());
            assertTrue(tablero.getTop() >= 0 && tablero.getBottom() <= banner.getTop());
            // The banner sits in the bottom right corner of its parent, for both paddings.
            assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());
            assertEquals(((View) banner.getParent()).getWidth(), banner.getRight());
        }
    }
}
