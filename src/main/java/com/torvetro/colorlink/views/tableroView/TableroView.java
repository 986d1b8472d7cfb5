package com.torvetro.colorlink.views.tableroView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.activities.JuegoActivity;
import com.torvetro.colorlink.logica.Tablero;

/**
 * Board view that holds the shared state: sizes, active color and finger position. Drawing goes to
 * TableroViewDrawer and touch handling to TableroViewToucher, and both read these package fields
 * directly.
 */
public class TableroView extends View {
    private TableroViewDrawer mDrawer;
    private TableroViewToucher mToucher;

    // Datos del tablero
    Tablero mTablero;
    int mNumFilas;
    int mNumColumnas;
    int mNumColores;

    // Datos para la colocación del tablero
    int mLadoCasilla;
    int mAncho, mAlto;
    int mGrosorRejilla;    // grosor de la rejilla en pixeles

    // Datos para el estado
    int mColorActivo;       // color en movimiento
    float mDedoX, mDedoY;   // posicion del dedo en pixeles
    private boolean mIsTouchable;   // tablero pulsable para editar

    JuegoActivity mActivity;    // para comunicar cambios en el tablero

    public TableroView(Context context) {
        super(context);
        init();
    }

    public TableroView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TableroView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setActivity(JuegoActivity activity) {
        mActivity = activity;
    }

    /**
     * The active color is always reset. The color count and the drawer's endpoint cache are
     * rebuilt only when nuevoTablero is true, so a board whose endpoints differ must be passed
     * with true.
     */
    public void setTablero(Tablero tablero, boolean nuevoTablero) {
        mTablero = tablero;
        mColorActivo = -1;
        if (nuevoTablero) {
            mNumColores = mTablero.getNumColores();
            mDrawer.actualizarDatosTablero();
        }
    }

    public void setTouchable(boolean touchable) {
        mIsTouchable = touchable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // En modo edicion no hay tablero que dibujar
        if (!isInEditMode()) {
            mDrawer.onDraw(canvas, mTablero);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nota: Si el tablero es pulsable siempre consideraremos manejado
        // el evento, para poder recibir los siguientes
        if (!mIsTouchable) {
            // Returning false for the down event means this view will not get the rest of that
            // gesture.
            return false;
        } else if (isPartidaTerminada()) {
            // Once solved, touches are consumed but change nothing.
            return true;
        } else {
            return mToucher.onTouch(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ancho = MeasureSpec.getSize(widthMeasureSpec);
        int alto = MeasureSpec.getSize(heightMeasureSpec);
        if (isInEditMode()) {
            mNumFilas = mNumColumnas = 5; // ponemos un tablero de ejemplo
        } else {
            // mTablero must be set before the first measure outside edit mode.
            mNumFilas = mTablero.getNumFilas();
            mNumColumnas = mTablero.getNumColumnas();
        }

        // Se toma el menor de los dos lados disponibles
        if (ancho >= alto) {
            ancho = alto;
        }
        ancho -= getResources().getDimensionPixelSize(R.dimen.margen_tablero);
        // El calculo del tamano se hace a partir de un tablero cuadrado ideal.
        // El tablero real puede no ser cuadrado.
        mLadoCasilla = (ancho - ((mNumColumnas + 1) * mGrosorRejilla)) / mNumColumnas;
        mAncho = mLadoCasilla * mNumColumnas + (mNumColumnas + 1) * mGrosorRejilla;
        mAlto = mLadoCasilla * mNumFilas + (mNumFilas + 1) * mGrosorRejilla;
        // Exact sizes keep the view matching the grid, which the toucher uses to map pixels to
        // cells.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mAncho, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mAlto, MeasureSpec.EXACTLY));
    }

    /**
     * Clearing the active color stops the finger halo. setActivity must have been called before
     * this.
     */
    void finPartida() {
        mColorActivo = -1;
        mActivity.finPartida();
    }

    boolean isPartidaTerminada() {
        return mTablero.isResuelto();
    }

    private void init() {
        mGrosorRejilla = getResources().getDimensionPixelSize(R.dimen.grosor_rejilla_tablero);

        mDrawer = new TableroViewDrawer(this);
        mToucher = new TableroViewToucher(this);

        mDedoX = mDedoY = 0;
        // -1 means no color is being dragged.
        mColorActivo = -1;
        mIsTouchable = true;
    }

}
