/*
 * Lets ConstraintLayout place the children, then moves only the board vertically so that it is
 * centered in the space between this view's top and the button bar.
 */
package com.torvetro.colorlink.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.torvetro.colorlink.R;

public class JuegoViewPortrait extends ConstraintLayout {
    private View mTableroView;
    private View mBotonera;

    private boolean mIsVistasCapturadas = false;

    public JuegoViewPortrait(Context context) {
        super(context);
        init();
    }

    public JuegoViewPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JuegoViewPortrait(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mIsVistasCapturadas = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs the constraint layout first, so the bar's top and the board's left and right are
        // final before they are read.
        super.onLayout(changed, left, top, right, bottom);

        capturarVariables();

        int x0;
        int y0;
        int x1;
        int y1;

        // Keeps the horizontal position chosen by the constraints.
        x0 = mTableroView.getLeft();
        x1 = mTableroView.getRight();
        // Centers the board between this view's top and the button bar, in this view's own
        // coordinates. With the bar at 1500 and a board 1080 high, the board spans 210 to 1290.
        y0 = (mBotonera.getTop() - mTableroView.getMeasuredHeight()) / 2;
        y1 = y0 + mTableroView.getMeasuredHeight();

        mTableroView.layout(x0, y0, x1, y1);
    }

    /**
     * Looks up the two children on the first layout only and caches them for later passes.
     */
    private void capturarVariables() {
        if (!mIsVistasCapturadas) {
            mIsVistasCapturadas = true;
            mTableroView = findViewById(R.id.tableroView);
            mBotonera = findViewById(R.id.botonera);
        }
    }
}
