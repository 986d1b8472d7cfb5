/*
 * Shows a cancelable exit-confirmation dialog built from a custom layout whose own buttons close
 * it. Cancel or the back key only dismisses it, while OK dismisses it and then runs
 * onSalirRunnable if it is not null, so the caller's exit step happens only on OK.
 */
package com.torvetro.colorlink.dialogos;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.torvetro.colorlink.R;

public class DialogoConfirmarSalida {
    public static void mostrar(Activity activity, final Runnable onSalirRunnable) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialogo_confirmar_salida, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(true)
                .setView(view).create();

        view.findViewById(R.id.boton_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (onSalirRunnable != null) {
                    onSalirRunnable.run();
                }
            }
        });

        dialog.show();
    }
}
