/*
 * Turns the level-solved layout into an AlertDialog and reports which of its three buttons ended
 * it through a single IntConsumer callback. Each button first dismisses the dialog and then, if
 * the callback is not null, passes its code, so the caller switches on the DialogInterface
 * constants instead of holding three separate callbacks.
 */
package com.torvetro.colorlink.dialogos;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.torvetro.colorlink.R;

/**
 * Level-solved dialog. It is not cancelable, so it always ends through one of three buttons. Each
 * button sends its own DialogInterface code: positive next, negative menu, neutral cancel.
 */
public class DialogoGanar {
    public static void mostrar(Activity activity, final IntConsumer onFinDialogo) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialogo_nivel_resuelto, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false)
                .setView(view).create();

        view.findViewById(R.id.boton_siguiente).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (onFinDialogo != null) {
                    onFinDialogo.accept(DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        view.findViewById(R.id.boton_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (onFinDialogo != null) {
                    onFinDialogo.accept(DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        view.findViewById(R.id.boton_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (onFinDialogo != null) {
                    onFinDialogo.accept(DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });

        dialog.show();
    }

    /**
     * Single-method callback taking an int, here one of the DialogInterface button codes; passing
     * null makes the buttons only close the dialog.
     */
    public interface IntConsumer {
        void accept(int value);
    }
}
