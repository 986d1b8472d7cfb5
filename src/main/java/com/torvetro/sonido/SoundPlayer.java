package com.torvetro.sonido;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

/**
 * La clase SoundPlayer, usa un SoundPool, para reproducir varios sonidos al mismo tiempo
 * (no hay más de maxStreams ). Para crear un sonido se usa un método createSound y se aconseja
 * crearlos todos y despues reproducirlos.
 * Para pausar o reanudar todos los sonidos desde esta clase se llamará a los métodos
 * autoPause() o autoResume() respectivamente.
 * Para liberar la memoria se usa el método release(), pero una vez usado
 * en esta clase no se podrá usar en las clases Sound (asociadas a esta) creadas, hasta
 * llamar a reload() y volver a cargarlas.
 *
 * El método de la clase Sound.setVolume() es el mismo que el de la clase SoundPlayer.setVolume(),
 * pero afecta directametne al método play() de la clase Sound.
 */
public class SoundPlayer {

    private static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int DEFAULT_USAGE = AudioAttributes.USAGE_GAME;
    private static final int DEFAULT_CONTENT = AudioAttributes.CONTENT_TYPE_SONIFICATION;

    /**
     * LOOP_FOREVER is the -1 loop value passed through to SoundPool. INVALID_STREAM_ID is what
     * play() returns when nothing is played.
     */
    public static final int LOOP_FOREVER = -1; // reproducir el sonido indefinidamente
    public static final int INVALID_STREAM_ID = 0; // Devuelto si el id del stream no es válido
    /**
     * Stored by Sound.release() to mark an unloaded sound; createSound treats a load result equal
     * to it as failure.
     */
    private static final int INVALID_SOUND_ID = -1; // Inválido sound id
    private static final int SOUND_PRIORITY = 1; // prioridad con la que se cargan los sonidos

    private SoundPool mSoundPool;
    /**
     * Global multiplier applied when a stream starts and in setVolume(streamID, ...); it is not
     * pushed to streams already playing.
     */
    private float mVolume;
    private boolean mMute;

    // Se guardan para regenerar el SoundPool
    private int mMaxStreams;
    /**
     * Kept only so reload() can rebuild the pool with the same configuration.
     */
    private int mStreamType;
    private int mUsage;
    private int mContentType;

    /**
     * Crea un SoundPlayer para reproducir varios sonidos al mismo tiempo.
     *
     * @param maxStreams número máximo de streams simultaneos
     */
    public SoundPlayer(int maxStreams) {
        this(maxStreams, DEFAULT_STREAM_TYPE, DEFAULT_USAGE, DEFAULT_CONTENT);
    }

    /** Una versión parecida a la anterior sólo que se indican el tipo de
     *  stream, usage y content type. La anterior usa por defecto
     *  STREAM_MUSIC, USAGE_GAME y CONTENT_TYPE_SONIFICATION.
     *
     * @param maxStreams número máximo de streams simultaneos
     * @param streamType tipo de stream (se usa antes de la api 21)
     * @param usage      ejemplos: USAGE_GAME, USAGE_NOTIFICATION, etc.
     * @param contentType ejemplos: CONTENT_TYPE_MUSIC, CONTENT_TYPE_SONIFICATION
     * @see android.media.AudioAttributes
     */
    public SoundPlayer(int maxStreams, int streamType, int usage, int contentType) {
        // Create and set up SoundPool
        crearSoundPool(maxStreams, streamType, usage, contentType);
        // inicializamos los main variables
        mMute = false;
        mVolume = 1.0f;

        mMaxStreams = maxStreams;
        mStreamType = streamType;
        mUsage = usage;
        mContentType = contentType;
    }

    /**
     * Crea un Sound, a partir de un id de recurso.
     *
     * @param context tiene que ser el mismo context desde donde se crea posteriormente
     *                el SoundPlayer
     * @param resID id del recurso del sonido
     * @return devuelve el Sound que se crea,  null si no se pudo crear
     */
    public Sound createSound(Context context, int resID) {
        // Sin SoundPool no se puede crear el sonido
        if (mSoundPool == null) return null;
        // The Sound keeps this player, not the pool, and reads mSoundPool on every call, so after
        // reload() it uses the new pool.
        Sound sound = new Sound(this);
        // Load sound
        int soundID = sound.load(context, resID);
        // On failure the Sound is dropped and null is returned, so callers must check before
        // playing.
        if (soundID == INVALID_SOUND_ID) {
            return null;
        } else {
            return sound;
        }
    }

    /**
     * The field keeps pointing at the released pool; every method that uses mSoundPool needs
     * reload() first.
     */
    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    /** Recrea el SoundPool con los mismos datos iniciales y con todo
     *  el estado inicial.
     */
    public void reload() {
        // Builds a new pool without releasing the current one, so call it after release(). Ids
        // from the old pool are not valid here, and each Sound must be loaded again.
        crearSoundPool(mMaxStreams, mStreamType, mUsage, mContentType);
    }


    public float getVolume() {
        return mVolume;
    }

    /**
     * Establece el volumen de reproducción para el SoundPlayer, afecta a
     * a la reproducción de todos el sonidos.
     *
     * @param volume volumen entre 0.0f y 1.0f.
     */
    public void setVolume(float volume) {
        // Only stored; it takes effect on the next play. Example: player 0.5 and sound 0.8 give a
        // stream volume of 0.4.
        mVolume = volume;
    }

    /**
     * Establece mutear o no el SoundPlayer y por lo tanto afecta a todos los sonidos.
     * Al mutear se pausan todos los streams; al desmutear, si antes estaba muteado,
     * se reanudan.
     *
     * @param mute true para muteo y cacel el muteo en caso contrario.
     */
    public void setMute(boolean mute) {
        // Muting pauses every active stream, and play() starts nothing while muted. Unmuting
        // resumes only if the player was muted before, so setMute(false) on an unmuted player does
        // not resume streams paused by autoPause().
        boolean anterior = mMute;
        mMute = mute;
        if (mute) {
            mSoundPool.autoPause();
        } else if (anterior) {
            mSoundPool.autoResume();
        }
    }

    /**
     * Devuelve si se ha establecido muteo.
     *
     * @return devuelve true si está muteado
     */
    public boolean getMute() {
        return mMute;
    }

    /**
     * Detiene temporalmente la reproducción del stream del id streamID; se ha de llamar a
     * {@link #resume} para renaudarlo
     *
     * @param streamID el id del stream (se obtiene en el play)
     */
    public void pause(int streamID) {
        mSoundPool.pause(streamID);
    }

    /**
     * Detiene prematuramente un stream con un determinado streamID
     *
     * @param streamID el id del stream (se obtiene con el play)
     */
    public void stop(int streamID) {
        mSoundPool.stop(streamID);
    }

    /**
     * Renaudar la reproducción de un stream con la id del Sonido streamID, cuando se ha
     * llamado a {@link #pause}.
     *
     * @param streamID el id del stream (se obtiene con el play)
     */
    public void resume(int streamID) {
        mSoundPool.resume(streamID);
    }

    public void autoPause() {
        mSoundPool.autoPause();
    }

    public void autoResume() {
        mSoundPool.autoResume();
    }

    /**
     * Set the callback to receive notifications when a sample has been loaded.
     *
     * @param listener a LoadCompleteListener
     */
    public void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener){
        mSoundPool.setOnLoadCompleteListener(listener);
    }

    /**
     * Set the loop mode of a sound stream.
     *
     * @param streamID a streamID returned by Sound.play()
     * @param loop number of loops, -1 for loop forever
     */
    public void setLoop(int streamID, int loop) {
        // A loop of -1, LOOP_FOREVER, repeats until the stream is stopped.
        mSoundPool.setLoop(streamID, loop);
    }

    /**
     * Set the playback rate of a sound stream.
     *
     * @param streamID a streamID returned by Sound.play()
     * @param rate playback rate (0.5 half-rate, or 1.0 normal, 2.0 double-rate)
     */
    public void setRate(int streamID, float rate) {
        mSoundPool.setRate(streamID, rate);
    }

    /**
     * Set mVolume level of a sound stream.
     *
     * El sound se reproduce a un mVolume leftVolume * mVolume y rightVolume * mVolume.
     *
     * @param streamID a streamID returned by Sound.play()
     * @param leftVolume float value (0.0 to 1.0)
     * @param rightVolume float value (0.0 to 1.0)
     */
    public void setVolume(int streamID, float leftVolume, float rightVolume) {
        // Same scaling as play(). Example: leftVolume 0.6 with player volume 0.5 sends 0.3.
        float left = leftVolume * mVolume;
        float right = rightVolume * mVolume;
        mSoundPool.setVolume(streamID, left, right);
    }

    /**
     * Change the priority of a playing stream.
     *
     * @param streamID a streamID returned by Sound.play()
     * @param priority priority
     */
    public void setPriority(int streamID, int priority) {
        mSoundPool.setPriority(streamID, priority);
    }

    /** Crea el mSoundPool.
     *
     * Antes de la api 21 se usa el constructor de SoundPool con maxStreams, streamType
     * y srcQuality 0. Desde la api 21 se usa SoundPool.Builder y usage y content type
     * se han de poner mediante un objeto AudioAttributes.
     *
     * @param maxStreams                número máximo de streams simultaneos
     * @param streamType tipo de stream (se usa antes de la api 21)
     * @param usage      ejemplos: USAGE_GAME, USAGE_NOTIFICATION, etc.
     * @param contentType ejemplos: CONTENT_TYPE_MUSIC, CONTENT_TYPE_SONIFICATION
     * @see android.media.AudioAttributes
     */
    private void crearSoundPool(int maxStreams, int streamType, int usage, int contentType) {

        // Before API 21 only the stream type applies, and usage and content type are ignored; from
        // 21 on the stream type is ignored. The 0 is the srcQuality argument.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool(maxStreams, streamType, 0);
        } else {
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setUsage(usage);
            audioAttributesBuilder.setContentType(contentType);
            AudioAttributes audioAttributes = audioAttributesBuilder.build();

            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            poolBuilder.setMaxStreams(maxStreams);
            poolBuilder.setAudioAttributes(audioAttributes);
            mSoundPool = poolBuilder.build();
        }
    }


    //***********************************************************************
    /**
     * La clase Sound carga un sonido en el SoundPool, el soundID que devuelve
     * sirve para reproducir el sonido mediante el método play().
     * Cada play() necesita volumenIzquierdo, volumenDerecho,
     * priority, loop y rate. El sonido se carga con un priority de SOUND_PRIORITY.
     */
    public static class Sound {

        /**
         * Initial per-sound values used by play() and the single-parameter play variants.
         */
        public static final float DEFAULT_VOLUME = 1.0f;
        public static final int DEFAULT_PRIORITY = SOUND_PRIORITY;
        public static final int DEFAULT_LOOP = 0;
        public static final float DEFAULT_RATE = 1.0f;

        private SoundPlayer mSoundPlayer;

        private int mSoundID;
        private float mVolume;
        private int mPriority;
        private int mLoop;
        private float mRate;

        /**
         * Libera el sonido del SoundPool.
         *
         * @return true si el sonido se pudo liberar.
         */
        public boolean release() {
            if (mSoundPlayer == null) return false;
            boolean exito = mSoundPlayer.mSoundPool.unload(mSoundID);
            // After this, the sound has no valid id until load() is called again, as
            // SoundManager.reloadList() does.
            mSoundID = INVALID_SOUND_ID; // Marcamos sonido liberado
            return exito;
        }

        /**
         * Reproduce el sonido con los parámetros por defecto, es decir, sin cambiar nada.
         *
         * @return el stream ID del reproductor.
         */
        public int play() {
            // Uses the per-sound volume for both channels, still scaled by the player volume in
            // the five-argument play().
            return play(mVolume, mVolume, mPriority, mLoop, mRate);
        }

        /**
         * Reproduce el sonido con el volumen volume y el resto parámetros por defecto.
         *
         * @param volume tiene que estar entre 0.0f y 1.0f
         * @return el stream ID del reproductor.
         */
        public int playVolume(float volume) {
            return play(volume, volume, mPriority, mLoop, mRate);
        }

        /**
         * Reproduce el sonido con el volumen volume y el resto parámetros por defecto.
         *
         * @param leftVolume  tiene que estar entre 0.0f y 1.0f
         * @param rightVolume tiene que estar entre 0.0f y 1.0f
         * @return el stream ID del reproductor.
         */
        public int playVolume(float leftVolume, float rightVolume) {
            return play(leftVolume, rightVolume, mPriority, mLoop, mRate);
        }

        /**
         * Reproduce el sonido con el priority priority y el resto parámetros por defecto.
         *
         * @param priority prioridad que se le da al sonido.
         * @return el stream ID del reproductor.
         */
        public int playPriority(int priority) {
            return play(mVolume, mVolume, priority, mLoop, mRate);
        }

        /**
         * Reproduce el sonido con las veces que se repite y resto parámetros por defecto.
         *
         * @param loop bucle
         * @return el stream ID del reproductor.
         */
        public int playLoop(int loop) {
            return play(mVolume, mVolume, mPriority, loop, mRate);
        }

        /**
         * Reproduce el sonido con el rate para la reproducción y resto parámetros por defecto.
         *
         * @param rate rate
         * @return el stream ID del reproductor.
         */
        public int playRate(float rate) {
            return play(mVolume, mVolume, mPriority, mLoop, rate);
        }

        /**
         * Reproduce el sonido con el volumen volume, la prioridad priority, el número
         * bucles loop y rate rate.
         *
         * @param volume   tiene que estar entre 0.0f y 1.0f
         * @param priority prioridad que se le da al sonido.
         * @param loop     el número de bucles 0 sin bucles, 1 repetir una vez y así sucesivamente,
         *                 -1 significa reproducir el sonido indefinidamente.
         * @param rate     rate (0.5 half-rate, or 1.0 normal, 2.0 double-rate)
         * @return el stream ID del reproductor.
         */
        public int play(float volume, int priority, int loop, float rate) {
            return play(volume, volume, priority, loop, rate);
        }

        /**
         * Reproduce el sonido con el volumenIzquierdo muintiplicado por el mVolume del
         * SoundPlayer, volumenDerecho parecido al mVolume izquierdo, priority, loop y rate.
         * Si el SoundPlayer está muteado no se reproduce.
         *
         * @param leftVolume  tiene que estar entre 0.0f y 1.0f
         * @param rightVolume tiene que estar entre 0.0f y 1.0f
         * @param priority    prioridad que se le da al sonido.
         * @param loop        el número de bucles 0 sin bucles, 1 repetir una vez y así sucesivamente,
         *                    -1 significa reproducir el sonido indefinidamente.
         * @param rate        rate (0.5 half-rate, or 1.0 normal, 2.0 double-rate)
         * @return el stream ID del reproductor.
         */
        public int play(float leftVolume, float rightVolume, int priority, int loop, float rate) {
            int streamID = INVALID_STREAM_ID;
            // When muted, no stream starts and INVALID_STREAM_ID is returned. Example: leftVolume
            // 1.0 with player volume 0.25 plays at 0.25.
            if (mSoundPlayer != null && !mSoundPlayer.mMute) {
                float left = leftVolume * mSoundPlayer.mVolume;
                float right = rightVolume * mSoundPlayer.mVolume;
                streamID = mSoundPlayer.mSoundPool.play(mSoundID, left, right,
                        priority, loop, rate);
            }
            return streamID;
        }

        public float getVolume() {
            return mVolume;
        }

        /**
         * Establece el mVolume de reproducción para este sonido, afecta a
         * los siguientes play().
         * El método de la clase Sound.setVolume() y el de la clase SoundPlayer.setVolume(),
         * afectan directametne al método play().
         *
         * @param volume volumen entre 0.0f y 1.0f.
         */
        public void setVolume(float volume) {
            mVolume = volume;
        }

        /**
         * Establece la prioridad con la que se reproduce el sonido.
         *
         * @param priority prioridad
         */
        public void setPriority(int priority) {
            mPriority = priority;
        }

        public int getPriority() {
            return mPriority;
        }

        public int getLoop() {
            return mLoop;
        }

        public void setLoop(int loop) {
            mLoop = loop;
        }

        public float getRate() {
            return mRate;
        }

        public void setRate(float rate) {
            mRate = rate;
        }

        /**
         * Load the sound from a resource, background loading.
         *
         * @return el id del sonido en el SoundPool
         */
        protected int load(Context context, int resID) {
            // SoundPool loads in the background, so playing right after this may produce no sound.
            // setOnLoadCompleteListener reports when the sample is ready.
            mSoundID = mSoundPlayer.mSoundPool.load(context, resID, SOUND_PRIORITY);
            return mSoundID;
        }

        /**
         * El constructor es directo porque sólo lo utiliza SoundPlayer para crear un Sound.
         */
        private Sound(SoundPlayer soundPlayer) {
            // Initialize variables
            mSoundPlayer = soundPlayer;
            // mSoundID stays 0 until load() sets it.
            mVolume = DEFAULT_VOLUME;
            mPriority = DEFAULT_PRIORITY;
            mLoop = DEFAULT_LOOP;
            mRate = DEFAULT_RATE;
        }

    }
}
