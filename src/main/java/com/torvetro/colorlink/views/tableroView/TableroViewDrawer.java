/*
 * Draws the board in layers: grid, the two endpoints of each color, the path segments of each
 * color with rounded joints, then a translucent circle under the finger while a color is active.
 * Every size and position comes from fields of the owning TableroView (cell side, grid thickness,
 * width, height, finger position, active color), which its onMeasure and the toucher fill in.
 * actualizarDatosTablero must run for a board before onDraw, because the endpoint drawing and
 * isOrigenFinal index mOrigenFinal by color. A single Paint is shared and reconfigured by each
 * step.
 */
package com.torvetro.colorlink.views.tableroView;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.logica.Casilla;
import com.torvetro.colorlink.logica.Tablero;
import com.torvetro.colorlink.utiles.Colores;

import java.util.ArrayList;

class TableroViewDrawer {
    private final static float ALPHA_DEDO = 0.25f;
    private final static float RATIO_DIAMETRO_NORMAL = 0.5f;
    /**
     * With a 60 px cell the path stroke is 30 px, an endpoint circle 45 px across and the finger
     * circle 75 px across.
     */
    private final static float RATIO_DIAMETRO_EXTREMO = RATIO_DIAMETRO_NORMAL * 1.5f;
    private final static float RATIO_DIAMETRO_DEDO = RATIO_DIAMETRO_NORMAL * 2.5f;

    private Paint mPaint;       // herramienta de dibujo
    private TableroView mView;  // la vista a la que pertenece el drawer
    private float mSizeMinimoDedo;
    private int mColorRejilla;
    private ArrayList<Integer> mColores;

    // Datos del tablero para cuando se pinta
    // - Los puntos finales por cada color
    private Casilla mOrigenFinal[][];

    // Estuctura auxiliar para cuando se recorre el tablero paso a paso
    private Casilla mCasilla0, mCasilla1, mCasilla2;

    TableroViewDrawer(TableroView tableroView) {
        mView = tableroView;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColores = new ArrayList<>(Tablero.MAX_COLORES);
        mCasilla0 = new Casilla();
        mCasilla1 = new Casilla();
        mCasilla2 = new Casilla();

        // BUTT caps end each segment exactly at a cell centre, which leaves a notch where a path
        // turns; dibujarEsquina fills it with a circle.
        mPaint.setStrokeCap(Paint.Cap.BUTT);

        Resources res = tableroView.getResources();
        // Color indices used by the board are positions in this list, so a board color c is drawn
        // with mColores.get(c).
        for (int i = 0; i < Colores.NUM_COLORES; i++) {
            mColores.add(Colores.getColor(mView.getResources(), i));
        }
        mColorRejilla = ResourcesCompat.getColor(res, R.color.color_rejilla, null);
        mSizeMinimoDedo = tableroView.getResources().getDimensionPixelSize(R.dimen.size_minimo_dedo);
    }

    /**
     * Rebuilds the endpoint table whenever a new board is set; the two slots of each color start
     * at (-1, -1) so the check on fila tells whether slot 0 is still free.
     */
    void actualizarDatosTablero() {
        // Actualiza la estructura de datos de mOrigenFinal mas comoda
        // para el pintado
        mOrigenFinal = new Casilla[mView.mTablero.getNumColores()][2];
        for (int c = 0; c < mView.mTablero.getNumColores(); c++) {
            for (int p = 0; p < 2; p++) {
                mOrigenFinal[c][p] = new Casilla(-1, -1);
            }
        }
        // Row-major scan, so the first endpoint met goes to slot 0: endpoints of color 2 at (4,1)
        // and (0,3) end up as [(0,3), (4,1)].
        for (int f = 0; f < mView.mTablero.getNumFilas(); f++) {
            for (int c = 0; c < mView.mTablero.getNumColumnas(); c++) {
                if (mView.mTablero.isOrigenFinal(f, c)) {
                    int color = mView.mTablero.getColor(f, c);
                    if (mOrigenFinal[color][0].fila == -1) {
                        mOrigenFinal[color][0].set(f, c);
                    } else {
                        mOrigenFinal[color][1].set(f, c);
                    }
                }
            }
        }
    }

    /**
     * The order matters: paths cover the grid and the finger halo covers everything; no halo is
     * drawn once the board is solved.
     */
    void onDraw(Canvas canvas, Tablero tablero) {

        dibujarRejilla(canvas);
        dibujarOrigenFinal(canvas, tablero);
        dibujarJugada(canvas, tablero);
        if (!mView.isPartidaTerminada()) {
            dibujarDedo(canvas);
        }
    }

    // Dibuja la rejilla
    private void dibujarRejilla(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorRejilla);
        mPaint.setStrokeWidth(mView.mGrosorRejilla);
        // Lines are centred at half the grid thickness so each covers its full width inside the
        // view. With cell 60 and grid 4 on 5 columns, mAncho is 324 and lines fall at x = 2, 66,
        // 130, 194, 258, 322.
        for (int x = mView.mGrosorRejilla / 2;
             x <= mView.mAncho; x += mView.mLadoCasilla + mView.mGrosorRejilla) {
            canvas.drawLine(x, 0, x, mView.mAlto, mPaint);
        }
        for (int y = mView.mGrosorRejilla / 2;
             y <= mView.mAlto; y += mView.mLadoCasilla + mView.mGrosorRejilla) {
            canvas.drawLine(0, y, mView.mAncho, y, mPaint);
        }
    }

    // Dibuja todos los puntos de origen y final
    private void dibujarOrigenFinal(Canvas canvas, Tablero tablero) {
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1);
        int nc = tablero.getNumColores();
        for (int c = 0; c < nc; c++) {
            dibujarExtremo(canvas, mOrigenFinal[c][0].fila, mOrigenFinal[c][0].columna, c);
            dibujarExtremo(canvas, mOrigenFinal[c][1].fila, mOrigenFinal[c][1].columna, c);
        }
    }

    // Dibuja la lista de segmentos para los caminos que haya en cada color
    // en su estado actual
    private void dibujarJugada(Canvas canvas, Tablero tablero) {
        int nc = tablero.getNumColores();
        for (int c = 0; c < nc; c++) {
            // A path with a single step has no segment yet, so only colors with at least two steps
            // are drawn.
            int np = tablero.getNumPasosCaminoColor(c);

            if (np > 1) {
                // -- este color tiene caminos
                for (int p = 0; p < np - 1; p++) {
                    tablero.getPasoColor(c, p, mCasilla0);
                    tablero.getPasoColor(c, p + 1, mCasilla1);
                    dibujarNormal(canvas, mCasilla0.fila, mCasilla0.columna,
                            mCasilla1.fila, mCasilla1.columna, c);
                    // El fin siempre lleva esquina, salvo que sea un extremo
                    if (p + 1 == np - 1) {
                        if (!isOrigenFinal(mCasilla1, c)) {
                            dibujarEsquina(canvas, mCasilla1.fila, mCasilla1.columna, c);
                        }
                    } else {
                        // Tenemos posible esquina
                        tablero.getPasoColor(c, p + 2, mCasilla2);
                        // Steps p and p+2 differing in both row and column means the path turns at
                        // step p+1.
                        if (isEsquina(mCasilla0, mCasilla2)) {
                            // es esquina y la redibujamos
                            dibujarEsquina(canvas, mCasilla1.fila, mCasilla1.columna, c);
                        }
                    }
                }
            }
        }
    }

    private void dibujarNormal(Canvas canvas, int f0, int c0, int f1, int c1, int color) {
        mPaint.setStrokeWidth(mView.mLadoCasilla * RATIO_DIAMETRO_NORMAL);
        int salto = mView.mLadoCasilla + mView.mGrosorRejilla;
        // Cell centre in pixels: for cell 60, grid 4 and column 1, x = 64 * 1 + 30 + 4 = 98.
        int x0 = salto * c0 + (mView.mLadoCasilla / 2) + mView.mGrosorRejilla;
        int y0 = salto * f0 + (mView.mLadoCasilla / 2) + mView.mGrosorRejilla;
        int x1 = salto * c1 + (mView.mLadoCasilla / 2) + mView.mGrosorRejilla;
        int y1 = salto * f1 + (mView.mLadoCasilla / 2) + mView.mGrosorRejilla;

        mPaint.setColor(mColores.get(color));
        canvas.drawLine(x0, y0, x1, y1, mPaint);
    }

    private void dibujarEsquina(Canvas canvas, int f, int c, int color) {
        mPaint.setStrokeWidth(1);
        int salto = mView.mLadoCasilla + mView.mGrosorRejilla;
        int cx = salto * c + (mView.mLadoCasilla / 2) + mView.mGrosorRejilla;
        int cy = salto * f + (mView.mLadoCasilla / 2) + mView.mGrosorRejilla;
        // Half the path stroke width, so the joint circle is exactly as thick as the segments.
        float radio = (mView.mLadoCasilla * RATIO_DIAMETRO_NORMAL) / 2.0f;

        mPaint.setColor(mColores.get(color));
        canvas.drawCircle(cx, cy, radio, mPaint);
    }

    private void dibujarExtremo(Canvas canvas, int f, int c, int color) {
        int salto = mView.mLadoCasilla + mView.mGrosorRejilla;
        int cx = salto * c + (mView.mLadoCasilla / 2) + mView.mGrosorRejilla;
        int cy = salto * f + (mView.mLadoCasilla / 2) + mView.mGrosorRejilla;
        float radio = (mView.mLadoCasilla * RATIO_DIAMETRO_EXTREMO) / 2.0f;

        mPaint.setColor(mColores.get(color));
        canvas.drawCircle(cx, cy, radio, mPaint);
    }

    private void dibujarDedo(Canvas canvas) {
        // -1 means no color is being dragged, so there is nothing to show.
        if (mView.mColorActivo == -1) {
            return;
        }
        int color = mColores.get(mView.mColorActivo);
        // 255 * 0.25 = 63.75, truncated to 63.
        int alpha = (int)(255 * ALPHA_DEDO);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        mPaint.setColor(Color.argb(alpha, red, green, blue));
        mPaint.setStrokeWidth(1);
        float radio = (mView.mLadoCasilla * RATIO_DIAMETRO_DEDO) / 2.0f;
        // On small cells the halo is enlarged so it still shows around the finger.
        if (radio < mSizeMinimoDedo) {
            radio = mSizeMinimoDedo;
        }
        canvas.drawCircle(mView.mDedoX, mView.mDedoY, radio, mPaint);
    }

    private boolean isEsquina(Casilla c0, Casilla c2) {
        // dos casillas cualesquiera son esquina si no
        // comparten fila ni columna
        return (c0.fila != c2.fila && c0.columna != c2.columna);
    }

    /**
     * Used to skip the head joint when the path has reached one of this color's two endpoints.
     */
    private boolean isOrigenFinal(Casilla casilla, int color) {
        return casilla.equals(mOrigenFinal[color][0]) || casilla.equals(mOrigenFinal[color][1]);
    }
}
