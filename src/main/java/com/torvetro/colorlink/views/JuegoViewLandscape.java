/*
 * Lays out the landscape game screen by hand: the banner runs along the bottom, the board is
 * centered in the area above it, and four buttons are placed in pairs, two in the gap left of the
 * board and two in the gap right of it. onLayout never calls super.onLayout, so ConstraintLayout
 * still measures the children but every position comes from the arithmetic below. The six child
 * views are looked up on the first layout pass and cached.
 */
package com.torvetro.colorlink.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.torvetro.colorlink.R;

public class JuegoViewLandscape extends ConstraintLayout {
    private View mBanner;
    private View mAtras;
    private View mAdelante;
    private View mReiniciar;
    private View mAyuda;
    private View mTableroView;

    /**
     * Set once the child lookups have run, so findViewById happens only on the first layout.
     */
    private boolean mIsVistasCapturadas = false;

    public JuegoViewLandscape(Context context) {
        super(context);
        init();
    }

    public JuegoViewLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JuegoViewLandscape(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mIsVistasCapturadas = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Must run before any child field is read below.
        capturarVariables();
        // The edges come in the parent's coordinates, and the children are placed in this view's.
        right -= left;
        bottom -= top;
        left = 0;
        top = 0;

        // Full width, pinned to the bottom edge, using the banner's measured height.
        mBanner.layout(left,
                bottom - mBanner.getMeasuredHeight(),
                right,
                bottom
        );

        int anchoTablero;
        int altoTablero;
        int miX0;
        int miX1;
        int miY0;
        int miY1;

        anchoTablero = mTableroView.getMeasuredWidth();
        altoTablero = mTableroView.getMeasuredHeight();

        // The banner's top is the lower limit of the area used for the board and buttons.
        int y0Banner = mBanner.getTop();

        int anchoBoton;
        int altoBoton;

        // Centers the board vertically above the banner; with the banner top at 1000 and a board
        // 800 high, the board spans 100 to 900.
        miY0 = (y0Banner - altoTablero) / 2;
        miY1 = miY0 + altoTablero;

        // Centers the board horizontally; in a view 1920 wide, a board 800 wide spans 560 to 1360.
        miX0 = left + (right - left - anchoTablero) / 2;
        miX1 = miX0 + anchoTablero;

        mTableroView.layout(miX0, miY0, miX1, miY1);

        int x0;
        int x1;
        int y0;
        int y1;

        // The size of mAtras is used for all four buttons.
        anchoBoton = mAtras.getMeasuredWidth();
        altoBoton = mAtras.getMeasuredHeight();

        int espaciado = anchoBoton / 2;

        x0 = left + (mTableroView.getLeft() - left - anchoBoton) / 2;
        x1 = x0 + anchoBoton;
        // Each pair is centered on the middle of the area above the banner, split by espaciado.
        // With the banner top at 1000 and buttons 100 high, the middle slot starts at 450 and
        // espaciado is 50, so this button spans 525 to 625 and the upper one spans 375 to 475.
        y0 = top + (mBanner.getTop() - top - altoBoton) / 2 + espaciado / 2 + altoBoton / 2;
        y1 = y0 + altoBoton;

        mAtras.layout(x0, y0, x1, y1);

        x0 = left + (mTableroView.getLeft() - left - anchoBoton) / 2;
        x1 = x0 + anchoBoton;
        y0 = top + (mBanner.getTop() - top - altoBoton) / 2 - espaciado / 2 - altoBoton / 2;
        y1 = y0 + altoBoton;

        mReiniciar.layout(x0, y0, x1, y1);

        // The right column is centered in the gap between the board's right edge and this view's
        // right edge.
        x0 = mTableroView.getRight() + (right - mTableroView.getRight() - anchoBoton) / 2;
        x1 = x0 + anchoBoton;
        y0 = top + (mBanner.getTop() - top - altoBoton) / 2 + espaciado / 2 + altoBoton / 2;
        y1 = y0 + altoBoton;

        mAdelante.layout(x0, y0, x1, y1);

        x0 = mTableroView.getRight() + (right - mTableroView.getRight() - anchoBoton) / 2;
        x1 = x0 + anchoBoton;
        y0 = top + (mBanner.getTop() - top - altoBoton) / 2 - espaciado / 2 - altoBoton / 2;
        y1 = y0 + altoBoton;

        mAyuda.layout(x0, y0, x1, y1);
    }

    private void capturarVariables() {
        if (!mIsVistasCapturadas) {
            mIsVistasCapturadas = true;
            mTableroView = findViewById(R.id.tableroView);
            mBanner = findViewById(R.id.banner);
            mAtras = findViewById(R.id.izquierda);
            mAdelante = findViewById(R.id.derecha);
            mReiniciar = findViewById(R.id.reiniciar);
            mAyuda = findViewById(R.id.ayuda);
        }
    }

}
