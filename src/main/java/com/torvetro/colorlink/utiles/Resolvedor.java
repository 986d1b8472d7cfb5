/*
 * Animates the solution of one color on a board. resolverColor clears that color's steps on the UI
 * thread, then finds the first two cells of that color in row-major order as the start and end. It
 * then starts a thread that walks from the start cell through neighboring cells whose solution has
 * the color, adding each step on the UI thread and pausing TIEMPO_FRAME ms between steps until the
 * color is closed. Each board change is posted with runOnUiThread while the posting thread spins
 * on the volatile flag mOperacionRealizada. pause sets mPararThread, which ends every wait and the
 * walk, and onTerminar then still runs on the worker thread.
 */
package com.torvetro.colorlink.utiles;

import android.app.Activity;

import com.torvetro.colorlink.logica.Casilla;
import com.torvetro.colorlink.logica.Tablero;
import com.torvetro.colorlink.views.tableroView.TableroView;

public class Resolvedor {
    /**
     * 1.5 × 100 = 150 ms between animation steps.
     */
    private static final long TIEMPO_FRAME = (long) (1.5 * 100); //100 es un decimo de segundo

    private Activity mActivity;

    // Flags
    private volatile boolean mOperacionRealizada;
    /**
     * Both flags are volatile so that writes from the UI thread or from pause are seen by the
     * threads spinning on them.
     */
    private volatile boolean mPararThread;

    public Resolvedor(Activity activity) {
        mActivity = activity;
    }

    public void pause() {
        mPararThread = true;
    }

    /**
     * Does nothing; a walk ended by pause does not restart, and only a new resolverColor call
     * clears mPararThread.
     */
    public void resume() {

    }

    public void resolverColor(final TableroView tableroView, final Tablero tablero,
                              final int color, final Runnable onTerminar) {

//      ------------------ Manecilla ------------------
        // Eliminar todos los pasos del color elegido
        final int[] colorAux = new int[1];
        // Used both for the first clear and during the walk; the color it clears is read from
        // colorAux[0] when it runs, so the walk can point it at another color before posting.
        final Runnable eliminarPasos = new Runnable(){
            @Override
            public void run() {
                tablero.eliminarPasosColor(colorAux[0]);
                mOperacionRealizada = true;
            }
        };
        // A stop left from an earlier pause is cleared before the first wait, and a pause from
        // here on ends this run.
        mPararThread = false;
        mOperacionRealizada = false;
        colorAux[0] = color;
        mActivity.runOnUiThread(eliminarPasos);
        while(!mOperacionRealizada && !mPararThread); //Esperar a que se realice

        // Actualizar y obtener las casillas
        tableroView.postInvalidate();

//      ------------------ Animación ------------------
        final Casilla casillaOrigen = new Casilla();
        final Casilla casillaFinal = new Casilla();
        final int numFilas = tablero.getNumFilas();
        final int numColumnas = tablero.getNumColumnas();
        int extremosEncontrados = 0;
        // Takes the first two cells of this color in row-major order after the clear; for example,
        // matches at (0,3) and then (2,1) give an origin of (0,3) and an end of (2,1).
        for (int f=0; (f<numFilas)&&(extremosEncontrados<2); f++) {
            for (int c=0; (c<numColumnas)&&(extremosEncontrados<2); c++) {
                if (tablero.getColor(f, c) == color) {
                    switch (extremosEncontrados) {
                        case 0:
                            casillaOrigen.set(f, c);
                            break;
                        case 1:
                            casillaFinal.set(f, c);
                            break;
                    }
                    extremosEncontrados++;
                }
            }
        }

        final Thread hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                // A copy, so the walk moves casilla without changing casillaOrigen.
                final Casilla casilla = new Casilla(casillaOrigen);
                final Casilla casillaAux = new Casilla();
                final Runnable nuevoPaso = new Runnable(){
                    @Override
                    public void run() {
                        // The UI thread reads casilla only here, and the worker does not move
                        // casilla again until this has run and set the flag.
                        synchronized (casilla) {
                            tablero.setNuevoPasoColor(color, casilla);
                            mOperacionRealizada = true;
                        }
                    }
                };

                // Pintar el primer paso de input al tablero
                mOperacionRealizada = false;
                // The first step added is the origin cell itself.
                mActivity.runOnUiThread(nuevoPaso);
                while (!mOperacionRealizada && !mPararThread); //Esperar a que se realice

                // ir buscando el siguiente
                boolean finalEncontrado;
                int f=0, c=0;
                // Each pass adds one step; the walk ends when the board reports the color closed
                // or after pause.
                while (!tablero.isColorCerrado(color) && !mPararThread) {
                    finalEncontrado = false;
                    for (int i=-1; (i<=1)&&(!finalEncontrado); i++) {
                        for (int j=-1; (j<=1)&&(!finalEncontrado); j++) {
                            // Picks the four orthogonal neighbors only, in the order (-1,0),
                            // (0,-1), (0,1), (1,0).
                            if ((i!=j)&&((j==0)||(i==0))) {
                                f = casilla.fila + i;
                                c = casilla.columna + j;
                                if ((f>=0)&&(f<numFilas)&&(c>=0)&&(c<numColumnas)) {
                                    // A neighbor that already holds this color is skipped unless
                                    // it is casillaFinal, so the walk does not turn back onto its
                                    // own path.
                                    if (tablero.getColorSolucion(f, c) == color) {
                                        casillaAux.set(f, c);
                                        colorAux[0] = tablero.getColor(casillaAux);
                                        if (colorAux[0] == Tablero.CASILLA_VACIA) {
                                            // Casilla libre, añadir el paso
                                            finalEncontrado = true;
                                        } else if (colorAux[0] != color) {
                                            // Volver a poner el color (eliminar el paso)
                                            // que nos estamos comiendo.
                                            mOperacionRealizada = false;
                                            // colorAux[0] now holds the other color, so
                                            // eliminarPasos clears that color's steps and frees
                                            // the cell for this path.
                                            mActivity.runOnUiThread(eliminarPasos);
                                            while (!mOperacionRealizada && !mPararThread); //Esperar a que se realice
                                            finalEncontrado = true;
                                        } else if (casillaAux.equals(casillaFinal)) {
                                            finalEncontrado = true;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //Anadir el paso
                    casilla.set(f,c);
                    // The flag is cleared before posting, so the wait ends only once this step has
                    // been applied.
                    mOperacionRealizada = false;
                    mActivity.runOnUiThread(nuevoPaso);
                    while (!mOperacionRealizada && !mPararThread); //Esperar a que se realice
                    //Pausa para la animacion
                    long t0 = System.currentTimeMillis();
                    while (!mPararThread && (System.currentTimeMillis() - t0 < TIEMPO_FRAME)); //Pausa para la animacion
                    // The redraw is posted from the worker after each step and the pause that
                    // follows it.
                    tableroView.postInvalidate();
                }

                // Runnable de cierre (para distintas operaciones)
                if (onTerminar != null) {
                    // This runs on the worker thread, not the UI thread, so any UI changes inside
                    // onTerminar must be posted.
                    onTerminar.run();
                }
            }
        });
        // resolverColor returns as soon as the thread starts; the animation then runs in the
        // background.
        hilo.start();
    }


}
