package com.torvetro.colorlink.utiles;

import com.torvetro.colorlink.logica.Tablero;

import java.util.ArrayList;

/**
 * Linear undo/redo list of boards, where mIndice points at the current board and is -1 while
 * empty.
 */
public class Historial {
    private ArrayList<Tablero> mLista;
    private int mIndice;

    public Historial() {
        mLista = new ArrayList<>();
        mIndice = -1;
    }

    /** Borra el historial y todas las acciones que se habian realizado. */
    public void reset() {
        mLista.clear();
        mIndice = -1;
    }

    /**
     * El tablero que se ha pasado se guarda como un nuevo paso del historial, de modo que las
     * operaciones adelante se perderan.
     */
    public void add(Tablero tablero) {
        // Drops every board after the current one. Example: with 5 boards and mIndice 2, boards 3
        // and 4 go, the new board becomes 3 and mIndice is 3.
        while (mIndice < mLista.size() - 1) {
            mLista.remove(mLista.size() - 1);
        }
        mLista.add(tablero);
        mIndice = mLista.size() - 1;
    }

    /** Da un paso atras en la lista de tableros (undo). */
    public Tablero atras() {
        Tablero tablero = null;
        if (!mLista.isEmpty() && mIndice >= 0) {
            // At the first board the index stays at 0 and that board is returned again, so undo
            // never goes below the initial state; null only when empty.
            if (mIndice == 0) {
                tablero = mLista.get(0);
            } else {
                mIndice--;
                tablero = mLista.get(mIndice);
            }
        }
        return tablero;
    }

    /** Da un paso adelante en la lista de tableros (redo). */
    public Tablero adelante() {
        Tablero tablero = null;
        // Returns null when already at the newest board.
        if (!mLista.isEmpty() && mIndice < mLista.size() - 1) {
            mIndice++;
            tablero = mLista.get(mIndice);
        }
        return tablero;
    }

    public int getIndice() {
        return mIndice;
    }

    public int size() { return mLista.size(); }
}
