package com.torvetro.colorlink.views.tableroView;

import android.view.MotionEvent;

import com.torvetro.colorlink.logica.Casilla;
import com.torvetro.colorlink.logica.Tablero;

/**
 * Turns the gestures of one tracked pointer into step changes on the active color's path.
 */
class TableroViewToucher {
    private TableroView mView;

    // datos necesarios para los eventos
    private int mPointerId;
    private Casilla mCasillaDedo;
    private Casilla mCasillaCabeza;
    private boolean mNuevoPaso;

    TableroViewToucher(TableroView tableroView) {
        mView = tableroView;
        mCasillaDedo = new Casilla();
        mCasillaCabeza = new Casilla();
        mNuevoPaso = false;
    }

    boolean onTouch(MotionEvent event) {

        int accion = event.getActionMasked();
        int index = event.getActionIndex();
        // For ACTION_MOVE the action index is always 0, so moves are followed only while the
        // tracked pointer is at index 0.
        int id = event.getPointerId(index);

        // El resto de eventos los damos por manejados pero no hacemos nada
        if (accion == MotionEvent.ACTION_DOWN) {
            // Every new gesture restarts tracking with its first pointer.
            mPointerId = id;
            actionDown(event.getX(index), event.getY(index));
        } else {
            if (id == mPointerId) {
                if (accion == MotionEvent.ACTION_MOVE) {
                    actionMove(event.getX(index), event.getY(index));
                } else if (accion == MotionEvent.ACTION_UP || accion == MotionEvent.ACTION_POINTER_UP
                        || accion == MotionEvent.ACTION_CANCEL) {
                    actionUp();
                }
            } else {
                // Ignoramos cualquier gesto que no esté asociado al mismo dedo.
                return true;
            }
        }
        // Only events for the tracked pointer update the halo position and redraw.
        mView.mDedoX = event.getX(index);
        mView.mDedoY = event.getY(index);
        mView.invalidate();
        return true;
    }

    /**
     * Picks the active color. Empty or off-board cells give none. A color with no steps must start
     * at an endpoint. With steps, the touch must be on the head, or on an endpoint of a closed
     * path, which calls invertirCamino.
     */
    private void actionDown(float x, float y) {
        getCasillaDedo(x, y);

        if (!mView.mTablero.isCasillaValida(mCasillaDedo)) {
            mView.mColorActivo = -1;
        } else {
            mView.mColorActivo = mView.mTablero.getColor(mCasillaDedo);
            if (mView.mColorActivo != -1) {
                if (mView.mTablero.getNumPasosCaminoColor(mView.mColorActivo) == 0) {
                    // -- es un nuevo camino
                    // Solo puede empezar por un extremo
                    if (mView.mTablero.isOrigenFinal(mCasillaDedo.fila, mCasillaDedo.columna)) {
                        mView.mTablero.setNuevoPasoColor(mView.mColorActivo, mCasillaDedo);
                    } else {
                        mView.mColorActivo = -1;
                    }
                } else {
                    // -- entonces hay pasos
                    if (!mView.mTablero.isCabezaColor(mView.mColorActivo, mCasillaDedo)) {
                        // Por seguridad solo podremos reencaminar si es el final de un camino cerrado
                        if (mView.mTablero.isColorCerrado(mView.mColorActivo) &&
                                mView.mTablero.isOrigenFinal(mCasillaDedo.fila,
                                        mCasillaDedo.columna)) {
                            mView.mTablero.invertirCamino(mView.mColorActivo);
                        } else {
                            mView.mColorActivo = -1;
                        }
                    }
                    // else es la cabeza del camino y podemos movernos desde ella
                }
            }
        }
    }

    /**
     * A path holding only its start step is removed, so a plain tap leaves nothing. The activity
     * is told of a change only if a step was added during the gesture.
     */
    private void actionUp() {
        // En caso de hacer un simple toque accidental sin moverse
        if (mView.mColorActivo != -1
                && mView.mTablero.getNumPasosCaminoColor(mView.mColorActivo) == 1) {
            // -- todavia es el primer paso y debemos eliminarlo
            mView.mTablero.eliminarUltimoPaso(mView.mColorActivo);
        }
        //    Fin de proceso --
        mView.mColorActivo = -1;

        if (mNuevoPaso) {
            mNuevoPaso = false;
            mView.mActivity.cambioEnTablero();
        }
    }

    private void actionMove(float x, float y) {
        //    -- Sin color activo se da por terminado el gesto --
        if (mView.mColorActivo == -1) {
            // Once the color is cleared, later moves just reset state through actionUp.
            actionUp();
        } else {
            //    -- todavia no nos hemos salido del camino, continuar --
            // Obtenemos la casilla que corresponde con la posicion del
            // dedo en el tablero, si el dedo no esta en el tablero
            // obtenemos una casilla fuera del tablero.
            getCasillaDedo(x, y);

            if (mView.mTablero.isCasillaValida(mCasillaDedo)) {
                int df, dc;
                mView.mTablero.getCabezaColor(mView.mColorActivo, mCasillaCabeza);

                // Comprobamos que estamos en una casilla adyacente/coincidente redondeando el movimiento
                df = Math.abs(mCasillaCabeza.fila - mCasillaDedo.fila);
                dc = Math.abs(mCasillaCabeza.columna - mCasillaDedo.columna);
                // Only the head cell itself or an orthogonal neighbour is accepted. From head
                // (2,3), the cell (3,4) is diagonal and ignored. A finger that skips cells is
                // ignored until it is next to the head again.
                if (df <= 1 && dc <= 1 && !(df == 1 && dc == 1)) {
                    int color = mView.mTablero.getColor(mCasillaDedo);

                    if (color == Tablero.CASILLA_VACIA) {
                        // -- la casilla tras mover el dedo esta libre --
                        // Y es la casilla siguiente que entra al camino del color.
                        // O bien extendemos, o bien el camino ya esta cerrado.
                        // Si esta cerrado se cancela el camino.
                        if (mView.mTablero.isColorCerrado(mView.mColorActivo)) {
                            // Tenemos el camino cerrado y no podemos extender. Cancelamos.
                            actionUp();
                        } else {
                            mView.mTablero.setNuevoPasoColor(mView.mColorActivo, mCasillaDedo);
                            mNuevoPaso = true;
                        }
                    } else if (color == mView.mColorActivo) {
                        if (!mCasillaDedo.equals(mCasillaCabeza)) {
                            // el color que estamos pasando ya esta coloreado
                            if (mView.mTablero.isCasillaPasoAnterior(mView.mColorActivo, mCasillaDedo)) {
                                // Es el paso anterior de un camino y tenemos que eliminar el ultimo paso.
                                mView.mTablero.eliminarUltimoPaso(mView.mColorActivo);
                            } else if (mView.mTablero.isEnPosicionFinal(mView.mColorActivo, mCasillaDedo)) {
                                // Estamos en el final de un camino
                                mView.mTablero.setNuevoPasoColor(mView.mColorActivo, mCasillaDedo);
                                mNuevoPaso = true;

                                // Comprobamos final del juego
                                int ncColoresCerrados = 0;
                                boolean finPartida = true;
                                for (int c = 0; c < mView.mNumColores; c++) {
                                    if (mView.mTablero.isColorCerrado(c)) {
                                        ncColoresCerrados++;
                                    } else {
                                        finPartida = false;
                                    }
                                }

                                // Avisamos de un color cerrado y el número de ellos
                                mView.mActivity.colorCerrado(ncColoresCerrados);

                                if (finPartida) {
                                    // Evitamos la notificacion de cambio
                                    mNuevoPaso = false;
                                    mView.mActivity.cambioEnTablero();
                                    mView.finPartida();
                                }
                            }
                            //  De otro color, no hay que tratarlo
                            // como cuando vas pasando casillas libres ya que
                            // todavia podria tratarse solo de un atravesamiento
                        }
                    }
                }
            }
        }
    }

    /**
     * Coordinates outside the view give (-1, -1). With side 97 and grid 2, y = 150 gives (150 - 2)
     * / 99 = row 1. y = 100, on a grid line, gives row 0.
     */
    private void getCasillaDedo(float coordenadaX, float coordenadaY) {
        int fila, columna;

        if (coordenadaX < 0 || coordenadaX >= mView.mAncho || coordenadaY < 0
                || coordenadaY >= mView.mAlto) {
            mCasillaDedo.set(-1, -1);
        } else {
            fila = (int) (coordenadaY - mView.mGrosorRejilla) /
                    (mView.mLadoCasilla + mView.mGrosorRejilla);
            columna = (int) (coordenadaX - mView.mGrosorRejilla) /
                    (mView.mLadoCasilla + mView.mGrosorRejilla);
            mCasillaDedo.set(fila, columna);
        }
    }

}
