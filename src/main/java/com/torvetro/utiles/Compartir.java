package com.torvetro.utiles;

import android.content.Context;
import android.content.Intent;

public class Compartir {

    /**
     * Shares the link of enlace_resId as plain text, through a chooser titled with
     * titulo_chooser_resId.
     */
    public static void compartir(Context context, int enlace_resId, int titulo_chooser_resId){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(enlace_resId));
        context.startActivity(Intent.createChooser(intent, context.getString(titulo_chooser_resId)));
    }
}
