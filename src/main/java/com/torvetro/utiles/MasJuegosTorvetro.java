/*
 * Opens the publisher's store listing with an ACTION_VIEW intent on a market: URI and, if no
 * installed activity can handle it, retries the same intent with a web URL. The no-argument
 * variant uses fixed links and picks the Spanish or English web page from the device locale. The
 * other two variants take both links from the caller, either directly or as string resource ids.
 * The retry is not wrapped, so a second ActivityNotFoundException reaches the caller.
 */
package com.torvetro.utiles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class MasJuegosTorvetro {

    private static final String TORVETRO_MARKET = "market://search?q=pub:ExampleGames";

    private static final String TORVETRO_HTTP_ES = "https://play.google.com/store/apps/developer?id=ExampleGames&hl=es";
    private static final String TORVETRO_HTTP_EN = "https://play.google.com/store/apps/developer?id=ExampleGames&hl=en";

    public static void mostrar(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(TORVETRO_MARKET));
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // Any default language other than Idioma.ESP_ISO3 gets the English page.
            if(Locale.getDefault().getISO3Language().equals(Idioma.ESP_ISO3))
                intent.setData(Uri.parse(TORVETRO_HTTP_ES));
            else
                intent.setData(Uri.parse(TORVETRO_HTTP_EN));
            context.startActivity(intent);
        }
    }

    public static void mostrar(Context context, int market_resId, int http_res_id){
        mostrar(context, context.getString(market_resId), context.getString(http_res_id));
    }

    public static void mostrar(Context context, String market, String http){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(market));
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse(http));
            context.startActivity(intent);
        }
    }
}
