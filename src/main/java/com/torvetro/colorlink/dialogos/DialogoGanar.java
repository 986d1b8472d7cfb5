package com.torvetro.colorlink.dialogos;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.torvetro.colorlink.R;

/**
 * Level-solved dialog. It is not cancelable, so it always ends through one of three buttons. Each
 * button sends its own negative code: -1 next, -2 menu, -3 cancel.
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
                    onFinDialogo.accept(-1); // Analizar el valor y ver si se podra usar como indice
                }
            }
        });

        view.findViewById(R.id.boton_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (onFinDialogo != null) {
                    onFinDialogo.accept(-2); // Analizar el valor y ver si se podra usar como indice
                }
            }
        });

        view.findViewById(R.id.boton_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (onFinDialogo != null) {
                    onFinDialogo.accept(-3); // Analizar el valor y ver si se podra usar como indice
                }
            }
        });

        dialog.show();
    }

    /**
     * Receives the button code from mostrar. Every code sent there is negative.
     */
    public interface IntConsumer {
        void accept(int value);
    }
}
