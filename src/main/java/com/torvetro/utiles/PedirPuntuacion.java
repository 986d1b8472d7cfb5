/*
 * Decides on each call whether to show a rate-the-game dialog, and shows it only after a set
 * number of calls have been skipped. A call counter and an allowed-to-ask flag are kept in
 * SharedPreferences. crearBuilder reads both, bumps or resets the counter, and returns either null
 * or a non-cancelable builder whose three buttons update the flag and report the choice through
 * Callback. setBuilder fills in Spanish or English texts, and irAPuntuacion opens the store link
 * with a web fallback. The deprecated overloads use the same keys but take their preferences from
 * the caller and their language from the locale, and they count one call ahead.
 */
package com.torvetro.utiles;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class PedirPuntuacion {

    /**
     * The current and the deprecated methods both use these two keys, so calls through either path
     * share one counter and one flag when they are given the same preferences.
     */
    private static final String PREFERENCES_KEY_VECES_PREGUNTADO = "com.torvetro.utiles.pedirPuntuacion.vecesPreguntado";
    private static final String PREFERENCES_KEY_PUEDO_PREGUNTAR = "com.torvetro.utiles.pedirPuntuacion.sePuedePregunar";

    private static final String TITULO_ES = "Valora el juego";
    private static final String MENSAJE_ES = "Si te gusta el juego, por favor, ayúdanos a seguir "
            + " desarrollando juegos gratuitos";
    private static final String BOTON_POS_ES = "OK";
    private static final String BOTON_NEG_ES = "No mostrar más";
    private static final String BOTON_NEU_ES = "Recordarme luego";

    private static final String TITULO_EN = "Rate the game";
    private static final String MENSAJE_EN = "If you like this game, please help us to continue developing free games";
    private static final String BOTON_POS_EN = "OK";
    private static final String BOTON_NEG_EN = "Don't show again";
    private static final String BOTON_NEU_EN = "Remind me later";


    /**
     * Compared with the text of the string resource passed as idioma to mostrar. That resource
     * must hold exactly this text to get the Spanish dialog; any other text gives English.
     */
    public static final String ESPANOL = "español";
    public static final String INGLES = "inglés";

    /**
     * Which button the user pressed, as passed to Callback.
     */
    public enum Resultado { POSITIVO, NEGATIVO, NEUTRAL };

    /**
     * Receives the choice after the button's own action has run; a null Callback is accepted
     * everywhere and is simply skipped.
     */
    public interface Callback{
        void resultado(Resultado resultado);
    }


    /**
     * Takes string resource ids for both links and for the language name, resolves them, and
     * returns true only when the dialog was shown. The preferences come from
     * activity.getPreferences, which are private to that activity, so the counter and flag are
     * kept per activity class.
     */
    public static boolean mostrar(Activity activity, int cotaParaPreguntar, int enlaceMarket,
                                  int enlaceWeb, int idioma, final Callback callback){
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        AlertDialog.Builder builder = crearBuilder(activity, preferences, cotaParaPreguntar,
                activity.getString(enlaceMarket), activity.getString(enlaceWeb),
                activity.getString(idioma), callback);
        if(builder != null)
            builder.show();
        return (builder != null);
    }

    private static AlertDialog.Builder crearBuilder(final Activity activity,
                                                     final SharedPreferences preferences,
                                                    int cotaParaPreguntar,
                                                    final String enlaceMarket,
                                                    final String enlaceWeb,
                                                    String idioma,
                                                    final Callback callback){
        // Once the user has declined or the store app has opened, the flag is false, and from then
        // on nothing is counted or shown.
        boolean sePuede = preferences.getBoolean(PREFERENCES_KEY_PUEDO_PREGUNTAR, true);
        if(!sePuede)
            return null;
        int veces = preferences.getInt(PREFERENCES_KEY_VECES_PREGUNTADO, 0);
        // The stored count is compared before it is incremented. With cotaParaPreguntar 3, the
        // first three calls store 1, 2 and 3 and return null; the fourth reads 3, resets to 0 and
        // shows the dialog. A bound of 0 or less shows it on every call.
        if(veces >= cotaParaPreguntar) {
            // The counter resets as soon as the dialog is built, whatever the user then picks, so
            // the neutral button just starts a new round.
            preferences.edit().putInt(PREFERENCES_KEY_VECES_PREGUNTADO, 0).apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Back presses and outside taps do not dismiss it, so it closes only through one of
            // the three buttons.
            builder.setCancelable(false);

            DialogInterface.OnClickListener listenerPositivo = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    irAPuntuacion(activity, preferences, enlaceMarket, enlaceWeb);
                    if(callback != null)
                        callback.resultado(Resultado.POSITIVO);
                }
            };
            DialogInterface.OnClickListener listenerNegativo = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining turns asking off for good; the counter stays at the 0 written when
                    // the dialog was built.
                    preferences.edit().putBoolean(PREFERENCES_KEY_PUEDO_PREGUNTAR, false).apply();
                    if(callback != null)
                        callback.resultado(Resultado.NEGATIVO);
                }
            };
            DialogInterface.OnClickListener listenerNeutral = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Changes no stored state; the counter was already reset when the builder was
                    // made.
                    if(callback != null)
                        callback.resultado(Resultado.NEUTRAL);
                }
            };
            setBuilder(builder, idioma, listenerPositivo, listenerNegativo, listenerNeutral);
            return builder;

        }
        else {
            preferences.edit().putInt(PREFERENCES_KEY_VECES_PREGUNTADO, veces+1).apply();
            return null;
        }
    }

    private static void setBuilder(AlertDialog.Builder builder, String idioma,
                                   DialogInterface.OnClickListener listenerPositivo,
                                   DialogInterface.OnClickListener listenerNegativo,
                                   DialogInterface.OnClickListener listenerNeutral){
        // Exact, case-sensitive match; every other value, INGLES included, selects the English
        // texts.
        if(idioma.equals(ESPANOL)) {
            builder.setTitle(TITULO_ES);
            builder.setMessage(MENSAJE_ES);
            builder.setPositiveButton(BOTON_POS_ES, listenerPositivo);
            builder.setNegativeButton(BOTON_NEG_ES, listenerNegativo);
            builder.setNeutralButton(BOTON_NEU_ES, listenerNeutral);
        }
        else{
            builder.setTitle(TITULO_EN);
            builder.setMessage(MENSAJE_EN);
            builder.setPositiveButton(BOTON_POS_EN, listenerPositivo);
            builder.setNegativeButton(BOTON_NEG_EN, listenerNegativo);
            builder.setNeutralButton(BOTON_NEU_EN, listenerNeutral);
        }
    }

    /**
     * Asking is turned off only when the market link opens. If the web fallback runs instead, the
     * flag stays true and the dialog can come back later. An ActivityNotFoundException from the
     * fallback propagates to the caller, which is the button listener when called from the dialog.
     */
    public static void irAPuntuacion(Context context, SharedPreferences preferences,
                                     String enlaceMarket, String enlaceWeb) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(enlaceMarket));
        try {
            context.startActivity(intent);
            preferences.edit().putBoolean(PREFERENCES_KEY_PUEDO_PREGUNTAR, false).apply();
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse(enlaceWeb));
            context.startActivity(intent);
        }
    }

    @Deprecated
    public static AlertDialog.Builder crearBuilder(final AppCompatActivity activity,
                                                    final SharedPreferences preferences,
                                                    int cotaParaPreguntar,
                                                    final String enlaceMarket, final String enlaceWeb,
                                                    final Callback callback){
        boolean sePuede = preferences.getBoolean(PREFERENCES_KEY_PUEDO_PREGUNTAR, true);
        if(!sePuede)
            return null;
        // Here the count is incremented before the comparison. With cotaParaPreguntar 3 the stored
        // values go 1, then 2, and the third call shows the dialog, one call sooner than the
        // current crearBuilder with the same bound.
        int veces = preferences.getInt(PREFERENCES_KEY_VECES_PREGUNTADO, 0) + 1;
        if(veces >= cotaParaPreguntar) {
            preferences.edit().putInt(PREFERENCES_KEY_VECES_PREGUNTADO, 0).apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);

            DialogInterface.OnClickListener listenerPositivo = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    irAPuntuacion(activity, preferences, enlaceMarket, enlaceWeb);
                    if(callback != null)
                        callback.resultado(Resultado.POSITIVO);
                }
            };
            DialogInterface.OnClickListener listenerNegativo = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    preferences.edit().putBoolean(PREFERENCES_KEY_PUEDO_PREGUNTAR, false).apply();
                    if(callback != null)
                        callback.resultado(Resultado.NEGATIVO);
                }
            };
            DialogInterface.OnClickListener listenerNeutral = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(callback != null)
                        callback.resultado(Resultado.NEUTRAL);
                }
            };
            textosBuilder(builder, listenerPositivo, listenerNegativo, listenerNeutral);
            return builder;

        }
        else {
            preferences.edit().putInt(PREFERENCES_KEY_VECES_PREGUNTADO, veces).apply();
            return null;
        }
    }

    /**
     * Uses the caller's preferences object rather than the activity's own, and takes the language
     * from Idioma.getIdioma instead of from a parameter.
     */
    @Deprecated
    public static boolean mostrar(AppCompatActivity activity, SharedPreferences preferences, int cotaParaPreguntar,
                                  String enlaceMarket, String enlaceWeb, Callback callback){
        AlertDialog.Builder builder = crearBuilder(activity, preferences, cotaParaPreguntar, enlaceMarket,
                enlaceWeb, callback);
        if(builder != null)
            builder.show();
        return (builder != null);
    }

    /**
     * Spanish texts only when Idioma.getIdioma matches Idioma.ESP_ISO3; every other result gives
     * English.
     */
    @Deprecated
    private static void textosBuilder(AlertDialog.Builder builder, DialogInterface.OnClickListener listenerPositivo, DialogInterface.OnClickListener listenerNegativo, DialogInterface.OnClickListener listenerNeutral) {
        // "spa" is the ISO 639-2 code for Spanish
        if(Idioma.getIdioma().equals(Idioma.ESP_ISO3)) {
            builder.setTitle(TITULO_ES);
            builder.setMessage(MENSAJE_ES);
            builder.setPositiveButton(BOTON_POS_ES, listenerPositivo);
            builder.setNegativeButton(BOTON_NEG_ES, listenerNegativo);
            builder.setNeutralButton(BOTON_NEU_ES, listenerNeutral);
        }
        else{
            builder.setTitle(TITULO_EN);
            builder.setMessage(MENSAJE_EN);
            builder.setPositiveButton(BOTON_POS_EN, listenerPositivo);
            builder.setNegativeButton(BOTON_NEG_EN, listenerNegativo);
            builder.setNeutralButton(BOTON_NEU_EN, listenerNeutral);
        }
    }
}
