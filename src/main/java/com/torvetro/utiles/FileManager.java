package com.torvetro.utiles;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * Clase para el manejo de ficheros byte
 */
public class FileManager {

    /**
     * Lee un fichero en un modo Byte y cierra correctamente.
     * Como available() no siempre devuelve el tamaño real, si tras leer el buffer
     * quedan datos se leen byte a byte.
     *
     * @param file Fichero
     * @return bytes contenido del fichero byte, null si no existe o está vacío
     */
    public static byte[] read(File file) {
        // Stays null for a null or missing file, when available() reports 0, or when the read hits
        // end of stream at once.
        byte[] bytes = null;
        // Comprobamos si existe
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream streamFile = null;
        try {
            // preparamos stream del fichero
            streamFile = new FileInputStream(file);
            int tamanho = streamFile.available();
            // Unlike AssetsFileReader, a 0 from available() is not retried byte by byte, so an
            // empty file returns null.
            if (tamanho > 0) {
                int input;
                bytes = new byte[tamanho];
                // The read may fill less than the buffer; the branches below handle a short read,
                // end of stream and leftover data.
                input = streamFile.read(bytes);
                // No hay datos
                if (input == -1) {
                    bytes = null;
                } else if (input < tamanho) {
                    // Se han leído menos bytes que tamanho
                    byte[] aux = new byte[input];
                    System.arraycopy(bytes, 0, aux, 0, aux.length);
                    bytes = aux;
                } else {
                    // leer porque pueden quedar datos sin leer
                    input = streamFile.read();
                    if (input != -1) {
                        List<Byte> lista = new LinkedList<>();
                        while (input != -1) {
                            // a la lista
                            lista.add(Byte.valueOf((byte) input));
                            // leer siguiente
                            input = streamFile.read();
                        }
                        // añadimos a bytes
                        byte[] aux = new byte[bytes.length + lista.size()];
                        // Example: a 4096-byte buffer plus 10 probed bytes gives 4106 bytes, with
                        // the extra bytes appended in read order.
                        System.arraycopy(bytes, 0, aux, 0, bytes.length);
                        tamanho = bytes.length;
                        for (byte bAux : lista) {
                            aux[tamanho++] = bAux;
                        }
                        bytes = aux;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // FileInputStream also throws this when the path cannot be opened for reading, for
            // example a directory.
            Log.e(Constantes.ERROR_TAG, "FileManager.read FileNotFoundException: " + file.getName());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(Constantes.ERROR_TAG, "FileManager.read IOException: " + file.getName());
            e.printStackTrace();
        } finally {
            // cerramos
            if (streamFile != null) {
                try {
                    streamFile.close();
                } catch (IOException e) {
                    Log.e(Constantes.ERROR_TAG, "FileManager.read stream.close: " + file.getName());
                    e.printStackTrace();
                }

            }
        }
        return bytes;
    }

    /**
     * Escribe el fichero byte con un FileOutputStream y lo cierra correctamente.
     * Si el fichero no existe se crean los directorios necesarios y el fichero.
     *
     * @param file  Nombre del fichero
     * @param bytes contenido del fichero
     * @return true si se pudo escribir el fichero
     */
    public static boolean write(File file, byte[] bytes) {
        // Stays false for a null file or when any step fails.
        boolean todoOK = false;
        // Nos aseguramos que no sea null
        if (file != null) {
            if (!file.exists()) {
                // Parent directories must exist before createNewFile can create the file.
                if (!createPath(file)) {
                    Log.e(Constantes.ERROR_TAG, "FileManager.write (createPath false): " + file
                                                                                            .getName());
                    return todoOK;
                }
                try {
                    if (!file.createNewFile()) {
                        Log.e(Constantes.ERROR_TAG, "FileManager.write (createNewFile false): " + file
                                .getName());
                        return todoOK;
                    }
                } catch (IOException e) {
                    Log.e(Constantes.ERROR_TAG, "FileManager.write (createNewFile): " + file.getName());
                    e.printStackTrace();
                    return todoOK;
                }
            }
            if (file.exists()) {
                FileOutputStream streamFile = null;
                try {
                    // nos preparamos la salida
                    streamFile = new FileOutputStream(file);
                    streamFile.write(bytes);
                    // por defecto todo OK
                    todoOK = true;
                } catch (FileNotFoundException e) {
                    Log.e(Constantes.ERROR_TAG, "FileManager.write FileNotFound: " + file.getName());
                    e.printStackTrace();
                    // por defecto no se ha escrito
                    todoOK = false;
                } catch (IOException e) {
                    Log.e(Constantes.ERROR_TAG, "FileManager.write IOException: " + file.getName());
                    e.printStackTrace();
                    // por defecto no se ha escrito
                    todoOK = false;
                } finally {
                    if (streamFile != null) {
                        try {
                            streamFile.close();
                        } catch (IOException e) {
                            Log.e(Constantes.ERROR_TAG, "FileManager.write stream.close " + file.getName());
                            e.printStackTrace();
                            // por defecto no se ha podido cerrar el fichero
                            todoOK = false;
                        }
                    }
                }
            }
        }
        return todoOK;
    }

    /**
     * Método que crear la path entera de un fichero.
     *
     * @param file Nombre del fichero de destino
     * @return devuelve true si se pudieron ver que todos los directorios necesarios
     * existen o se crearon bien.
     */
    private static boolean createPath(File file) {
        // Collects missing ancestors from nearest to outermost. Popping creates the outermost
        // first, so each mkdir finds its parent. Example: for /a/b/c/f with only /a present, /a/b
        // is made, then /a/b/c.
        Deque<File> stack = new LinkedList<>();
        File fileBase = file.getParentFile();
        // A file with no parent, or with existing parents, leaves the stack empty and returns
        // true.
        while (fileBase != null && !fileBase.exists()) {
            stack.push(fileBase);
            fileBase = fileBase.getParentFile();
        }

        boolean resultado = true;
        while (!stack.isEmpty()) {
            fileBase = stack.pop();
            // Stops at the first failure; directories already created stay in place.
            if (!fileBase.mkdir()) {
                resultado = false;
                break;
            }
        }
        return resultado;
    }
}
