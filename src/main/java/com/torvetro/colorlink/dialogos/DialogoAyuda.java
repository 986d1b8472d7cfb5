/*
 * Builds and shows a dialog in which the player picks a single colour from one row per colour,
 * each row holding a tinted image and a checkbox. The constructor inflates all rows once and keeps
 * them in mVistas and mCheckBoxes. mostrar then wraps those rows in a fresh list inside a
 * non-cancelable AlertDialog, and the choice is read through getItemElegido, for example from the
 * OK runnable. Clicks on the rows, not on the checkboxes, drive the selection, and a static
 * counter keeps a second dialog from opening while one is shown.
 */
package com.torvetro.colorlink.dialogos;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.utiles.Colores;

public class DialogoAyuda {
    private AppCompatActivity mActivity;
    /**
     * Indexed by colour; row i and checkbox i both carry the tag i, which the click listener
     * compares.
     */
    private View[] mVistas;
    private AppCompatCheckBox[] mCheckBoxes;
    private int mNumAyudas;
    /**
     * Index of the chosen colour, or -1 until a row is clicked; it is not reset by later mostrar
     * calls.
     */
    private int mItemElegido;

    /**
     * Shared by every instance. mostrar only shows a dialog while this is 0, so one help dialog is
     * open at a time. It is decremented when the dialog's window goes away, by a button or with
     * its activity.
     */
    private static int sNumInstanciasActivas = 0;

    @SuppressLint("InflateParams")
    public DialogoAyuda(AppCompatActivity activity, int numColores, int numAyudas) {
        mActivity = activity;
        mNumAyudas = numAyudas;
        mVistas = new View[numColores];
        mCheckBoxes = new AppCompatCheckBox[numColores];
        mItemElegido = -1;

        for (int i = 0; i < numColores; ++i) {
            mVistas[i] = activity.getLayoutInflater().inflate(R.layout.item_ayuda, null);

            AppCompatImageView imagen = mVistas[i].findViewById(R.id.imagen);
            // Row i's image is tinted with colour index i from Colores.
            imagen.setColorFilter(Colores.getColor(activity.getResources(), i));

            mCheckBoxes[i] = mVistas[i].findViewById(R.id.checkbox);
            mCheckBoxes[i].setTag(i);
            mVistas[i].setTag(i);
            // Clicking a row unchecks every checkbox whose tag differs, then checks its own and
            // records the index, so clicking row 2 leaves only checkbox 2 checked and mItemElegido
            // at 2.
            mVistas[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (AppCompatCheckBox c : mCheckBoxes) {
                        if (!c.getTag().equals(v.getTag())) {
                            c.setChecked(false);
                        }
                    }

                    mItemElegido = (int) v.getTag();
                    mCheckBoxes[mItemElegido].setChecked(true);
                }
            });

            // With the checkbox not clickable, touches fall through to the row, so the row
            // listener is the only thing that changes the checked state.
            mCheckBoxes[i].setClickable(false);
        }
    }

    public void mostrar(final Runnable onOKRunnable) {
        // A call while another help dialog is showing does nothing, and its runnable never runs.
        if (sNumInstanciasActivas == 0) {
            ++sNumInstanciasActivas;

            View view = mActivity.getLayoutInflater().inflate(R.layout.dialogo_ayuda, null);

            AppCompatTextView titulo = view.findViewById(R.id.titulo);
            // Appends the help count to the layout's title text, so 3 helps adds " (x3)".
            String textoTitulo = titulo.getText() + " (x" + String.valueOf(mNumAyudas) + ")";
            titulo.setText(textoTitulo);

            ListView listView = view.findViewById(R.id.listview);
            listView.setAdapter(crearListAdapter());

            // Not cancelable, so only its two buttons close it.
            final AlertDialog dialog = new AlertDialog.Builder(mActivity).setCancelable(false)
                    .setView(view).create();
            dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    --sNumInstanciasActivas;
                }
            });

            view.findViewById(R.id.boton_cancelar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss detaches the window at once, so the count is down before the runnable.
                    dialog.dismiss();

                    // A null runnable makes OK only close the dialog.
                    if (onOKRunnable != null) {
                        onOKRunnable.run();
                    }
                }
            });

            dialog.show();
        }
    }

    public int getItemElegido() {
        return mItemElegido;
    }

    /**
     * Adapter over the prebuilt rows: the count is the number of colours, item ids are the
     * positions, and getItem returns null because rows are served only as views.
     */
    private ListAdapter crearListAdapter() {
        return new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return mVistas.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Each row is wrapped in a FrameLayout, either a new one or a recycled one
                    // passed back by the list.
                    convertView = new FrameLayout(mActivity);
                }

                FrameLayout frame = (FrameLayout) convertView;
                // A recycled frame may still hold another colour's row, so it is emptied before
                // this row is added.
                frame.removeAllViews();
                // The row may still sit in a frame of an earlier list, after mostrar is called again.
                if (mVistas[position].getParent() != null) {
                    ((ViewGroup) mVistas[position].getParent()).removeView(mVistas[position]);
                }
                frame.addView(mVistas[position], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        };
    }
}
