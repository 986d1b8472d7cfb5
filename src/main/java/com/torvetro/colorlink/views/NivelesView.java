/*
 * Draws a grid of square level tiles for one board set, numbered from 1 to
 * Preferencias.NUM_NIVELES, filled when a level is solved and outlined otherwise, and opens the
 * tapped level through the activity. setArchivoTableros picks the set and its tile color.
 * onMeasure derives the tile side from the available width and the column count, and onDraw
 * reloads the solved flags before painting. Taps pass through a GestureDetector to onClick, which
 * maps the point to a level number and calls jugarNivel, so setActivity must have been called
 * before a tap arrives.
 */
package com.torvetro.colorlink.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.activities.MainActivity;
import com.torvetro.colorlink.utiles.Colores;
import com.torvetro.colorlink.utiles.Preferencias;

import java.util.Arrays;

public class NivelesView extends View {

    /**
     * Raw resource id of the board set, used both to load the solved flags and to start a level.
     */
    private int mArchivoRaw;

    private Paint mPaint;
    private RectF mRect;
    private Rect mTextBounds;
    private int mMargenNivel;

    private int mColor;
    private int mNivelBorde;
    /**
     * One flag per level, indexed by level number minus one, refilled on every draw.
     */
    private boolean[] mIsResuelto;
    private int mNumColumnas;
    private int mNumFilas;
    private int mLadoNivel;

    private GestureDetector mGestureDetector;
    private MainActivity mMainActivity;

    public NivelesView(Context context) {
        super(context);
        init();
    }

    public NivelesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NivelesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setActivity(MainActivity activity) {
        mMainActivity = activity;
    }

    /**
     * Each of the six known sets gets its own color index; any other id leaves mColor at its
     * previous value, which is 0 if it was never set.
     */
    public void setArchivoTableros(int aArchivoTableros) {
        mArchivoRaw = aArchivoTableros;
        Resources res = getResources();
        switch (mArchivoRaw) {
            case R.raw.tableros_5x5x5_100:
                mColor = Colores.getColor(res, 0);
                break;
            case R.raw.tableros_6x6x6_100:
                mColor = Colores.getColor(res, 1);
                break;
            case R.raw.tableros_7x7x7_100:
                mColor = Colores.getColor(res, 2);
                break;
            case R.raw.tableros_8x8x8_100:
                mColor = Colores.getColor(res, 3);
                break;
            case R.raw.tableros_9x9x9_100:
                mColor = Colores.getColor(res, 4);
                break;
            case R.raw.tableros_10x10x10_100:
                mColor = Colores.getColor(res, 5);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMeasure;
        int hMeasure;

        // Only the width size is used; the width mode and the whole height spec are ignored, and
        // the view sets its own exact size.
        int lw = MeasureSpec.getSize(widthMeasureSpec);

        mNumColumnas = getResources().getInteger(R.integer.num_columnas_nivelesview);
        int espacioPosible = lw - mMargenNivel;
        // With a width of 1000, a margin of 20 and 5 columns, the free space is 980 and the tile
        // side is 980 / 5 - 20 = 176. The row count rounds up, so 23 levels in 5 columns give 22 /
        // 5 + 1 = 5 rows.
        mLadoNivel = espacioPosible / mNumColumnas - mMargenNivel;
        mNumFilas = (Preferencias.NUM_NIVELES - 1) / mNumColumnas + 1;

        // This can be a few pixels narrower than the offered width, because the tile side was
        // rounded down.
        wMeasure = mMargenNivel + (mLadoNivel + mMargenNivel) * mNumColumnas;
        hMeasure = mMargenNivel + (mLadoNivel + mMargenNivel) * mNumFilas;

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(wMeasure, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(hMeasure, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reloaded on each draw, so a level solved elsewhere shows as solved at the next redraw.
        Preferencias.cargarIsResuelto(getContext(), mArchivoRaw, mIsResuelto);

        int miX0;
        int miX1;
        int miY0 = mMargenNivel;
        int miY1 = miY0 + mLadoNivel;

        int nivel = 1;

        // Digits are 40% of the tile side.
        mPaint.setTextSize((miY1 - miY0) * 0.4F);
        fin_for_filas:
        for (int i = 0; i < mNumFilas; i++) {
            miX0 = mMargenNivel;
            miX1 = miX0 + mLadoNivel;

            for (int j = 0; j < mNumColumnas; j++) {
                // Leaves both loops after the last level, so the final row may be only partly
                // filled.
                if (nivel > Preferencias.NUM_NIVELES) {
                    break fin_for_filas;
                }

                if (mIsResuelto[nivel - 1]) {
                    dibujarResuelto(canvas, miX0, miY0, miX1, miY1, nivel);
                } else {
                    dibujarNoResuelto(canvas, miX0, miY0, miX1, miY1, nivel);
                }

                // Steps one tile plus one margin to the right.
                miX0 = miX1 + mMargenNivel;
                miX1 = miX0 + mLadoNivel;

                nivel++;
            }

            miY0 = miY1 + mMargenNivel;
            miY1 = miY0 + mLadoNivel;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes to the detector, and its result decides whether this view keeps
        // receiving the gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mRect = new RectF();
        mTextBounds = new Rect();
        mIsResuelto = new boolean[Preferencias.NUM_NIVELES];
        Arrays.fill(mIsResuelto, false);
        mMargenNivel = getResources().getDimensionPixelSize(R.dimen.nivel_margen);
        mNivelBorde = getResources().getDimensionPixelSize(R.dimen.nivel_borde);
        mGestureDetector = new GestureDetector(getContext(), new ClickDetector(this));
    }

    private void dibujarNoResuelto(Canvas canvas, int x0, int y0, int x1, int y1, int nivel) {
        float miAnchoTexto;
        float miAltoTexto;
        String miTexto;

        mRect.set(x0, y0, x1, y1);
        mPaint.setStrokeWidth(mNivelBorde);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColor);
        // The corner radius reuses the margin size.
        canvas.drawRoundRect(mRect, mMargenNivel, mMargenNivel, mPaint);

        miTexto = String.valueOf(nivel);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.getTextBounds(miTexto, 0, miTexto.length(), mTextBounds);

        // Centers the text's bounds: the horizontal offset is half the spare width. The baseline
        // sits half the spare height above the tile's bottom, so text whose bounds end at the
        // baseline is centered vertically.
        miAnchoTexto = (x1 - x0 - mTextBounds.width()) / 2;
        miAltoTexto = (y1 - y0 - mTextBounds.height()) / 2;

        canvas.drawText(miTexto, x0 + miAnchoTexto, y1 - miAltoTexto, mPaint);
    }

    private void dibujarResuelto(Canvas canvas, int x0, int y0, int x1, int y1, int nivel) {
        float miAnchoTexto;
        float miAltoTexto;
        String miTexto;

        mRect.set(x0, y0, x1, y1);
        mPaint.setStrokeWidth(mNivelBorde);
        // FILL_AND_STROKE makes a solid tile that reaches as far as the outline drawn for unsolved
        // levels.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mColor);
        canvas.drawRoundRect(mRect, mMargenNivel, mMargenNivel, mPaint);

        miTexto = String.valueOf(nivel);
        mPaint.setStyle(Paint.Style.FILL);
        // The paint is shared, so both drawing methods set the tile color again before they draw.
        mPaint.setColor(Color.WHITE);
        mPaint.getTextBounds(miTexto, 0, miTexto.length(), mTextBounds);

        miAnchoTexto = (x1 - x0 - mTextBounds.width()) / 2;
        miAltoTexto = (y1 - y0 - mTextBounds.height()) / 2;

        canvas.drawText(miTexto, x0 + miAnchoTexto, y1 - miAltoTexto, mPaint);
    }

    private boolean onClick(MotionEvent event) {
        boolean encontrado = false;

        // Removes the leading margin, so each cell counts as a tile plus the margin after it, and
        // a tap in that margin selects the tile.
        float x = event.getX() - mMargenNivel;
        float y = event.getY() - mMargenNivel;

        // Taps outside the grid, including the leading margin, select nothing.
        if (x < 0 || x >= mNumColumnas * (mLadoNivel + mMargenNivel) ||
                y < 0 || y >= mNumFilas * (mLadoNivel + mMargenNivel)) {
            return encontrado;
        }

        int columna = (int) (x / (mLadoNivel + mMargenNivel));
        int fila = (int) (y / (mLadoNivel + mMargenNivel));
        // With a tile of 176 and a margin of 20, each cell is 196; a tap at (430, 250) becomes
        // (410, 230), which is column 2 and row 1, and with 5 columns that is level 1 * 5 + 2 + 1
        // = 8.
        int casilla = fila * mNumColumnas + columna + 1;
        // The last row may end before its last column, and those slots hold no level.
        if (casilla > Preferencias.NUM_NIVELES) {
            return encontrado;
        }

        encontrado = true;
        // Needs the activity passed to setActivity.
        mMainActivity.jugarNivel(mArchivoRaw, casilla);

        return encontrado;
    }

    /**
     * Turns confirmed single taps into onClick calls on the owning view.
     */
    private class ClickDetector extends GestureDetector.SimpleOnGestureListener {
        private NivelesView mNivelesView;

        private ClickDetector(NivelesView nivelesView) {
            mNivelesView = nivelesView;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event keeps the detector receiving the rest of the
            // gesture; with false, onTouchEvent would reject the down event and no tap would ever
            // be confirmed.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the detector has ruled out a double tap.
            return mNivelesView.onClick(e);
        }
    }
}
