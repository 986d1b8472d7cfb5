package com.torvetro.sonido;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * La clase SoundManager maneja un {@link SoundPlayer} para reproducir sonidos.
 * Para mantener los sonidos cargados se ha de llamar al método {@link #reload()}
 * y al cerrar actividad se ha de llamar al método {@link #release()}, por ejemplo
 * en los métodos onResume y onPause de la activiad respectivamente.
 *
 * Si hay más de una llamada a {@link #reload()} que {@link #release()} los sonidos
 * seguirán cargados hasta que se llame al último {@link #release()}.
 */
public class SoundManager {

    private SoundPlayer mSoundPlayer;
    private List<SoundContextResource> mList;
    /**
     * Counts reload() calls not yet matched by release(). It never goes below 0, and the player is
     * released only when it returns to 0.
     */
    private int mLoads;

    /**
     * Crea un SoundPlayer e inicializa sus variables.
     *
     * @param maxStreams número máximo de streams simultaneos
     */
    public SoundManager(int maxStreams) {
        if (mSoundPlayer != null) mSoundPlayer.release();
        mSoundPlayer = new SoundPlayer(maxStreams);
        mList = new LinkedList<>();
        mLoads = 0;
    }

    /**
     * Devuelve el SoundPlayer creado
     *
     * @return devuelve el SoundPlayer creado
     */
    public SoundPlayer getSoundPlayer() {
        return mSoundPlayer;
    }

    /**
     * Crea un Sound a partir de un id de recurso.
     *
     * @param context tiene que ser el mismo context desde donde se crea posteriormente
     *                el SoundPlayer
     * @param resID id del recurso del sonido
     * @return devuelve el Sound que se crea,  null si no se pudo crear
     */
    public SoundPlayer.Sound loadSound(Context context, int resID) {
        SoundPlayer.Sound sound = mSoundPlayer.createSound(context, resID);
        // Every created sound is recorded with its context and resource id, so reloadList() can
        // load it again into a recreated pool. A sound that could not be created has nothing to
        // reload.
        if (sound != null) {
            mList.add(new SoundContextResource(sound, context, resID));
        }
        return sound;
    }

    /**
     * Crea una lista de Sound a partir su id de recurso.
     *
     * @param context tiene que ser el mismo context desde donde se crea posteriormente
     *                el SoundPlayer
     * @param resIdArray array de ids de los recursos de lo sonidos
     * @return devuelve el array de Sound, cada elemento null si no se pudo crear
     */
    public SoundPlayer.Sound[] loadSoundArray(Context context, int[] resIdArray) {
        SoundPlayer.Sound[] sound = new SoundPlayer.Sound[resIdArray.length];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = mSoundPlayer.createSound(context, resIdArray[i]);
            // Same bookkeeping as loadSound, one entry per created element, in array order.
            if (sound[i] != null) {
                mList.add(new SoundContextResource(sound[i], context, resIdArray[i]));
            }
        }
        return sound;
    }

    /**
     * elimina una referente al Sound para no recargarlo en caso de quitar el sonido
     * de la aplicación y así evitar problemas de memoria innecesarios.
     *
     * @param sound sonido obtenido con un loadSound
     * @return devuelve true si lo eliminó
     */
    public boolean removeSound(SoundPlayer.Sound sound) {
        Iterator<SoundContextResource> iterator = mList.iterator();
        while (iterator.hasNext()) {
            SoundContextResource scr = iterator.next();
            // The match is by identity, so only the exact object returned by loadSound matches,
            // and only its first entry is removed. The sound stays loaded in the current pool; it
            // is just skipped on later reloads.
            if (scr.mSound == sound) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Libera la memoria del SoundPlayer y todos los sonidos cargados.
     */
    public void release() {
        // Extra release() calls clamp the count at 0 and still release the player. Example:
        // reload, reload, release leaves 1 and keeps sounds; the next release reaches 0 and frees
        // them.
        mLoads--;
        if (mLoads <= 0) mLoads = 0;
        if (mLoads == 0) {
            mSoundPlayer.release();
        }
    }

    /**
     * Recrea el SoundPlayer con el estado inicial y se vuelve a cargar todos los
     * Sound creados desde su creación.
     */
    public void reload() {
        // Only the first reload after a full release rebuilds the pool and reloads sounds; nested
        // calls only raise the count. The pool must exist before reloadList loads into it.
        if (mLoads == 0) {
            mSoundPlayer.reload();
            reloadList();
        }
        mLoads++;
    }

    /**
     * Carga todos los sonidos
     */
    private void reloadList() {
        for (SoundContextResource scr : mList) {
            // load stores the new pool's id in the same Sound object, so references handed out
            // earlier keep working.
            scr.mSound.load(scr.mContext, scr.mResource);
        }
    }

    /**
     *  Clase asociada a un Sound, con su Context y recurso de sonido.
     */
    private class SoundContextResource {
        private SoundPlayer.Sound mSound;   // Sonido
        private Context mContext;  // context del sonido
        private int mResource;     // recurso del sonido

        private SoundContextResource(SoundPlayer.Sound sound, Context context, int resID) {
            mSound = sound;
            mContext = context;
            mResource = resID;
        }
    }
}
