package com.torvetro.utiles;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Lectura de ficheros del directorio assets.
 *
 * Como stream.available() no siempre devuelve el tamaño real, si devuelve 0 se lee
 * byte a byte, y si tras leer el buffer quedan datos se leen también byte a byte.
 */
public class AssetsFileReader {

    public static byte[] read(Context context, String fichero) {
        return read(context.getAssets(), fichero);
    }

    /**
     * Returns the whole asset, or null on any error; the stream is closed on every path after a
     * successful open.
     */
    public static byte[] read(AssetManager assetManager, String fichero) {
        int readBytes;
        InputStream stream;
        try {
            stream = assetManager.open(fichero);
        } catch (IOException e) {
            Log.e(Constantes.ERROR_TAG, "AssetsFileReader.read (assetManager.open): " + fichero);
            e.printStackTrace();
            return null;
        }
        if (stream == null) {
            Log.e(Constantes.ERROR_TAG, "AssetsFileReader.read (stream == null): " + fichero);
            return null;
        }
        int tamanho;
        try {
            tamanho = stream.available();
        } catch (IOException e) {
            Log.e(Constantes.ERROR_TAG, "AssetsFileReader.read (stream.available): " + fichero);
            e.printStackTrace();
            cerrarStream(stream, fichero);
            return null;
        }
        byte[] outputByte;
        // a veces available() puede que devuelva 0
        if (tamanho == 0) {
            Log.e(Constantes.ERROR_TAG, "AssetsFileReader.read (stream size == 0): " + fichero);
            outputByte = readPerByte(stream, fichero);
        } else {
            outputByte = new byte[tamanho];
            // El read devuelve el número de bytes leídos
            try {
                // A single read may return fewer bytes than requested, so reading goes on until the
                // buffer is full or the stream ends.
                readBytes = stream.read(outputByte);
                int leidos;
                while (readBytes != -1 && readBytes < outputByte.length
                        && (leidos = stream.read(outputByte, readBytes, outputByte.length - readBytes)) != -1) {
                    readBytes += leidos;
                }
            } catch (IOException e) {
                Log.e(Constantes.ERROR_TAG, "AssetsFileReader.read (stream.read size!=0): " +
                        fichero);
                e.printStackTrace();
                cerrarStream(stream, fichero);
                return null;
            }
            // -1 means no data and gives null. A stream that ends early is trimmed. Example:
            // tamanho 100 with 60 bytes in the stream gives a 60-byte array.
            if (readBytes != outputByte.length) {
                if (readBytes == -1) {
                    // No se ha leído ningún dato
                    outputByte = null;
                } else {
                    // Se han leído menos datos que tamanho
                    byte[] aux = new byte[readBytes];
                    System.arraycopy(outputByte, 0, aux, 0, aux.length);
                    outputByte = aux;
                }
            } else {
                // se comprueba si quedan datos por leer
                try {
                    // A one-byte probe: -1 means the buffer already held the whole asset.
                    readBytes = stream.read();
                    if (readBytes == -1) {
                        cerrarStream(stream, fichero);
                        return outputByte;
                    }
                } catch (IOException e) {
                    Log.e(Constantes.ERROR_TAG, "AssetsFileReader.read (stream.read size!=0 " +
                            "nbtyes == size): " + fichero);
                    e.printStackTrace();
                    cerrarStream(stream, fichero);
                    return null;
                }
                // available() no devolvió el tamaño completo, se lee el resto byte a byte
                byte bRead;
                List<Byte> lista = new LinkedList<>();
                while (readBytes != -1) {
                    bRead = (byte) readBytes;
                    lista.add(Byte.valueOf(bRead));
                    try {
                        readBytes = stream.read();
                    } catch (IOException e) {
                        Log.e(Constantes.ERROR_TAG, "AssetsFileReader.read (stream.read size!=0 " +
                                "nbtyes == size): " + fichero);
                        e.printStackTrace();
                        cerrarStream(stream, fichero);
                        return null;
                    }
                }
                // Tamaño total byte leído
                int tam = outputByte.length + lista.size();
                byte[] aux = new byte[tam];
                // The extra bytes go after the ones already in the buffer.
                tam = outputByte.length;
                System.arraycopy(outputByte, 0, aux, 0, outputByte.length);
                for (byte bAux : lista) {
                    aux[tam++] = bAux;
                }
                outputByte = aux;
            }
            cerrarStream(stream, fichero);
        }
        return outputByte;
    }

    /**
     * Lee un fichero de text que se encuentra en assets
     *
     * @param assetManager      assets
     * @param file nombre del fichero
     * @return devuelve un String con el fichero, null si hubo algún error
     */
    public static String readTextFile(AssetManager assetManager, String file) {
        InputStream inputStream;
        try {
            inputStream = assetManager.open(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String mLine;
        try {
            mLine = reader.readLine();
            // Newlines are added only between lines, so a trailing newline is dropped and line
            // terminators become "\n". Example: "a\r\nb\n" gives "a\nb".
            while (mLine != null) {
                builder = builder.append(mLine);
                mLine = reader.readLine();
                if (mLine != null) builder.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            builder = null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A close failure also yields null, even if all lines were read.
                builder = null;
            }
        }
        return (builder == null ? null : builder.toString());
    }

    /**
     * Obtiene todos los diferentes ficheros que hay en assets del context.
     *
     * @param context     contexte
     * @param directory   asset directory
     * @param tagOrNull   etiqueta de errores, si se pone null actuará con la del proyecto
     * @return devuelve un array String con todos los ficheros. NULL si ha habido algún fallo.
     */
    public static String[] readFiles(Context context, String directory, String tagOrNull) {
        // A null tag falls back to the project-wide error tag.
        String tag = (tagOrNull == null ?  Constantes.ERROR_TAG : tagOrNull);
        String[] ficheros;
        try {
            ficheros = context.getAssets().list(directory);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(tag, "AssetsFileReader readFiles");
            ficheros = null;
        }
        return ficheros;
    }

    // cierra un stream y captura su error de cierre
    private static void cerrarStream(InputStream stream, String fichero) {
        // Accepts null, so it can be called on any error path.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(Constantes.ERROR_TAG, "AssetsFileReader.cerrarStream: " + fichero);
                e.printStackTrace();
            }
        }
    }

    // read byte a byte
    private static byte[] readPerByte(InputStream stream, String fichero) {
        // Bytes extra
        List<Byte> extra = new LinkedList<>();
        int readBytes;
        byte bRead;
        // Bucle hasta el final del stream
        try {
            readBytes = stream.read();
            while (readBytes != -1) {
                bRead = (byte) readBytes;
                extra.add(bRead);
                readBytes = stream.read();
            }
        } catch (IOException e) {
            Log.e(Constantes.ERROR_TAG, "AssetsFileReader.readPerByte: " + fichero);
            e.printStackTrace();
            cerrarStream(stream, fichero);
            return null;
        }

        // cerramos el stream
        cerrarStream(stream, fichero);

        // Devolvemos el resultado array byte
        byte[] outputByte = new byte[extra.size()];
        int tam = 0;
        for (byte bAux : extra) {
            outputByte[tam++] = bAux;
        }
        return outputByte;
    }
}
