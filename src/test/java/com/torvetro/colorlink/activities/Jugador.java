/*
 * Helpers, imported statically by the activity tests, that play JuegoActivity as a person would.
 * abrir builds the activity with its raw board file and level, and every action ends by idling the
 * main looper so the work it posted has run before the test checks anything. tablero and sono read
 * private fields by reflection, camino walks a colour's solution on the board, and arrastrar turns
 * a list of cells into touch events on the board view. esperar advances the looper's clock for
 * delayed work such as the win dialog, and esperarResolvedor polls for the hint's solver thread.
 */
package com.torvetro.colorlink.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.logica.Casilla;
import com.torvetro.colorlink.logica.Tablero;
import com.torvetro.colorlink.utiles.Preferencias;
import com.torvetro.colorlink.utiles.Sonidos;
import com.torvetro.sonido.SoundPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plays JuegoActivity as a player would: touches on the board, clicks, the main looper idled. */
class Jugador {
    static ActivityController<JuegoActivity> abrir(int archivoRaw, int nivel) {
        Intent intent = new Intent().putExtra(JuegoActivity.INTENT_ARCHIVO_RAW, archivoRaw)
                .putExtra(JuegoActivity.INTENT_NIVEL, nivel);
        // setup runs create, start and resume, and the idle after it runs what those posted.
        ActivityController<JuegoActivity> controller = Robolectric.buildActivity(JuegoActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by that many milliseconds and runs everything that falls
     * due within them.
     */
    static void esperar(long milisegundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milisegundos));
    }

    /**
     * Reads the private mTablero field of the activity, so the tests see the same board the view
     * draws.
     */
    static Tablero tablero(JuegoActivity activity) throws Exception {
        Field campo = JuegoActivity.class.getDeclaredField("mTablero");
        campo.setAccessible(true);
        return (Tablero) campo.get(activity);
    }

    /** The solution path of a colour, from one endpoint to the other. */
    static List<Casilla> camino(Tablero tablero, int color) {
        List<Casilla> camino = new ArrayList<>();
        // Takes the first endpoint of the colour in row order as the start; if the colour has
        // none, the list stays empty and the walk below fails on get(-1).
        for (int f = 0; f < tablero.getNumFilas() && camino.isEmpty(); f++) {
            for (int c = 0; c < tablero.getNumColumnas() && camino.isEmpty(); c++) {
                if (tablero.isOrigenFinal(f, c) && tablero.getColorSolucion(f, c) == color) {
                    camino.add(new Casilla(f, c));
                }
            }
        }
        int[][] vecinos = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        // At each step the first neighbour up, down, left or right that is on the board, not yet
        // taken and of this colour's solution is added; the walk stops when no neighbour
        // qualifies, which is at the other endpoint of a single chain.
        for (boolean avanza = true; avanza; ) {
            avanza = false;
            Casilla cabeza = camino.get(camino.size() - 1);
            for (int[] v : vecinos) {
                Casilla siguiente = new Casilla(cabeza.fila + v[0], cabeza.columna + v[1]);
                if (tablero.isCasillaValida(siguiente) && !camino.contains(siguiente)
                        && tablero.getColorSolucion(siguiente.fila, siguiente.columna) == color) {
                    camino.add(siguiente);
                    avanza = true;
                    break;
                }
            }
        }
        return camino;
    }

    /** A finger put down on the first cell, moved over the others and lifted on the last. */
    static void arrastrar(JuegoActivity activity, List<Casilla> casillas) throws Exception {
        View vista = activity.findViewById(R.id.tableroView);
        // Cells are taken as square, with a side of the view's width divided by the number of
        // columns.
        int n = tablero(activity).getNumColumnas();
        // Every event of one drag shares the same down time and event time.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < casillas.size(); i++) {
            int accion = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            tocar(vista, n, casillas.get(i), accion, t);
        }
        // The up is sent on the same cell as the last move.
        tocar(vista, n, casillas.get(casillas.size() - 1), MotionEvent.ACTION_UP, t);
        idle();
    }

    private static void tocar(View vista, int n, Casilla casilla, int accion, long t) {
        // Touches land at the centre of the cell: a 720 px view of 5 columns gives 144 px cells,
        // so cell row 1, column 2 is touched at x 360, y 216.
        float lado = (float) vista.getWidth() / n;
        MotionEvent evento = MotionEvent.obtain(t, t, accion, (casilla.columna + 0.5f) * lado,
                (casilla.fila + 0.5f) * lado, 0);
        vista.dispatchTouchEvent(evento);
        // The event goes back to MotionEvent's pool once dispatched.
        evento.recycle();
    }

    /** Draws every open colour along its solution. */
    static void resolver(JuegoActivity activity) throws Exception {
        Tablero tablero = tablero(activity);
        // Colours already closed are skipped so their paths are not drawn over.
        for (int color = 0; color < tablero.getNumColores(); color++) {
            if (!tablero.isColorCerrado(color)) {
                arrastrar(activity, camino(tablero, color));
            }
        }
    }

    /** Idles the main looper until the hint's solver, on its own thread, has finished. */
    static void esperarResolvedor(JuegoActivity activity, int ayudasRestantes) throws Exception {
        // The count drops on the solver's thread before it posts the board update, which gives the
        // buttons back their clicks: wait for both.
        for (int i = 0; i < 500 && (Preferencias.getNumAyudas(activity) != ayudasRestantes
                || !activity.findViewById(R.id.ayuda).isClickable()); i++) {
            // Up to 500 rounds of 20 ms, about 10 seconds, before giving up and going on.
            idle();
            Thread.sleep(20);
        }
        // A last pause and idle let anything the solver thread posts after these checks run before
        // the test goes on.
        Thread.sleep(50);
        idle();
    }

    static boolean sono(int archivoRaw) throws Exception {
        Field campo = SoundPlayer.class.getDeclaredField("mSoundPool");
        campo.setAccessible(true);
        // Reads the private mSoundPool of the sound player held by the Sonidos manager; the shadow
        // records every resource played, so this tells whether the sound was ever played in the
        // test, not just lately.
        SoundPool pool = (SoundPool) campo.get(Sonidos.getManager(null).getSoundPlayer());
        return shadowOf(pool).wasResourcePlayed(archivoRaw);
    }

    static Dialog dialogo() {
        // The latest dialog Robolectric has seen shown in this test, or null if none.
        return ShadowDialog.getLatestDialog();
    }

    static void pulsar(android.app.Activity activity, int id) {
        // The click is followed by an idle so whatever the click posted has already run.
        activity.findViewById(id).performClick();
        idle();
    }

    static void pulsar(Dialog dialogo, int id) {
        dialogo.findViewById(id).performClick();
        idle();
    }
}
