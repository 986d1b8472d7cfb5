package com.torvetro.colorlink.logica;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Esta clase representa el estado de una partida de un juego {@code ColorLink}.
 */
public class Tablero {

	/** Número máximo de colores que puede contener un tablero. */
	public static final int MAX_COLORES = 14;
	
	/** El valor para indicar que una casilla no está ocupada por un color. */
	public static final int CASILLA_VACIA = -1;
	
	/** El número de filas del tablero. */
	private int mNumFilas;
	
	/** El número de columnas del tablero. */
	private int mNumColumnas;
	
	/** El número de colores del tablero.*/
	private int mNumColores;
	
	/** Las casillas del tablero. El primer indice es la fila, el segundo la columna. */
	private int[][] mCasillas;
	
	/** La solución del tablero. El primer indice es la fila, el segundo la columna. */
	private int[][] mSolucion;
	
	/** <code>True</code> si la casilla (i,j) es de inicio o final de un color. */
	private boolean[][] mIsOrigenFinal;
	
	/**
	 * El camino que ha ido realizando cada color. El primer elemento de cada camino es el
	 * origen del color, y último elemento de cada camino es el último paso realizado por
	 * el color.
	 */
	private ArrayList<ArrayList<Casilla>> mCaminos;
	
	/**
	 * Crea un nuevo tablero con las casillas situadas en los colores dados.
	 * 
	 * @param numFilas Número de filas del tablero.
	 * @param numColumnas Número de columnas del tablero.
	 * @param numColores Número de colores.
	 * @param solucion Array de colores que solucionan el tablero.
	 */
	public Tablero(int numFilas,int numColumnas,int numColores, int[] solucion) {
		mNumFilas = numFilas;
		mNumColumnas = numColumnas;
		mNumColores = numColores;
		
		mCasillas = new int[mNumFilas][mNumColumnas];
		mSolucion = new int[mNumFilas][mNumColumnas];
		mIsOrigenFinal = new boolean[mNumFilas][mNumColumnas];
		mCaminos = new ArrayList<ArrayList<Casilla>>(mNumColores);
		
		for(int f = 0; f < mNumFilas; ++f) {
			Arrays.fill(mCasillas[f],CASILLA_VACIA);
			// solucion is row-major and needs at least numFilas*numColumnas entries; on a 5x5
			// board, row 2 takes indices 10 to 14.
			System.arraycopy(solucion, f*mNumColumnas, mSolucion[f], 0, mNumColumnas);
		}
		
		// This runs only after mSolucion is complete, because calcularIsOrigenFinal reads the row
		// below the current one.
		for(int f = 0; f < mNumFilas; ++f) {
			for(int c = 0; c < mNumColumnas; ++c) {
				if (calcularIsOrigenFinal(f,c)) {
					// Origin/final cells start out painted with their solution colour; every other
					// cell stays CASILLA_VACIA.
					mCasillas[f][c] = mSolucion[f][c];
					mIsOrigenFinal[f][c] = true;
				}
				else
					mIsOrigenFinal[f][c] = false;
			}
		}
		
		// One empty path per colour, so colour ids 0..numColores-1 index mCaminos directly.
		for(int i=0; i<mNumColores; ++i)
			mCaminos.add(new ArrayList<Casilla>());
	}
	
	/**
	 * Crea un tablero copia de otro tablero.
	 * 
	 * @param src El tablero a copiar.
	 */
	public Tablero(Tablero src) {
		mNumFilas = src.mNumFilas;
		mNumColumnas = src.mNumColumnas;
		mNumColores = src.mNumColores;
		
		mCasillas = new int[mNumFilas][mNumColumnas];
		mSolucion = new int[mNumFilas][mNumColumnas];
		mIsOrigenFinal = new boolean[mNumFilas][mNumColumnas];
		mCaminos = new ArrayList<ArrayList<Casilla>>(mNumColores);
		
		for(int i=0; i<mNumFilas; ++i) {
			System.arraycopy(src.mCasillas[i], 0, mCasillas[i], 0, mNumColumnas);
			System.arraycopy(src.mSolucion[i], 0, mSolucion[i], 0, mNumColumnas);
			System.arraycopy(src.mIsOrigenFinal[i], 0, mIsOrigenFinal[i], 0, mNumColumnas);
		}
		
		// Copiamos cada camino
		for(ArrayList<Casilla> caminoSrc: src.mCaminos) {
			// Each path and each Casilla is rebuilt, so moves on the copy never alter the source
			// board.
			ArrayList<Casilla> camino = new ArrayList<Casilla>(caminoSrc.size());
			for (Casilla casilla: caminoSrc)
				camino.add(new Casilla(casilla.fila,casilla.columna));
			mCaminos.add(camino);
		}
	}
	
	/**
	 * Crea un tablero a partir de un array de bytes representativo de un tablero.
	 * Este array de bytes se obtiene tras invocar al método {@code getBytes()}
	 * 
	 * @param bytes Array de bytes representativo del tablero.
	 */
	public Tablero(byte[] bytes) {
		// Header bytes are read as signed values, so each count round-trips only in the range
		// 0..127.
		mNumFilas = bytes[0];
		mNumColumnas = bytes[1];
		mNumColores = bytes[2];

		mCasillas = new int[mNumFilas][mNumColumnas];
		mSolucion = new int[mNumFilas][mNumColumnas];
		mIsOrigenFinal = new boolean[mNumFilas][mNumColumnas];
		
		// Layout: 3 header bytes, then 3 bytes per cell in row-major order (casilla, solución,
		// isOrigenFinal), then for each colour a step count followed by fila/columna pairs.
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		// Nos posicionamos al inicio de las casillas
		buffer.position(3);

		for (int f = 0; f < mNumFilas; ++f) {
			for (int c = 0; c < mNumColumnas; ++c) {
				// ByteBuffer.get is sign-extended, so CASILLA_VACIA written as (byte) -1 reads
				// back as -1.
				mCasillas[f][c] = buffer.get();
				mSolucion[f][c] = buffer.get();
				// Any nonzero byte counts as true.
				mIsOrigenFinal[f][c] = (buffer.get() == 0) ? false : true;
			}
		}

		// Ahora deserializamos los caminos de cada color
		mCaminos = new ArrayList<ArrayList<Casilla>>(mNumColores);
		for (int c = 0; c < mNumColores; ++c) {
			// The step count is one signed byte, so a path of more than 127 steps does not read
			// back as written.
			int numCasillas = buffer.get();
			ArrayList<Casilla> camino = new ArrayList<Casilla>(numCasillas);
			mCaminos.add(camino);

			for (int i = 0; i < numCasillas; ++i) {
				int fila = buffer.get();
				int columna = buffer.get();
				camino.add(new Casilla(fila, columna));
			}
		}
	}
	
	/**
	 * Devuelve un array de bytes representativo de un tablero. Este array de bytes
	 * contiene la información necesaria para poder reconstruir el mismo tablero
	 * invocando al constructor {@code Tablero(byte[] bytes)}.
	 *  
	 * @return Array de bytes representativo del tablero.
	 */
	public byte[] getBytes() {
		// Calculamos el número de bytes necesario para serializar los arrays
		int bytes = 0;
		for(ArrayList<Casilla> camino: mCaminos)
			bytes += 1+camino.size()*2;	
		
		// On a 5x5 board with 3 colours whose paths have 4, 0 and 2 steps, the paths need
		// (1+8)+(1+0)+(1+4)=15 bytes, so the total is 3+75+15=93.
		int numBytes = 1+1+1+mNumFilas*mNumColumnas*3+bytes;
		byte[] arrayBytes = new byte[numBytes];
		ByteBuffer buffer = ByteBuffer.wrap(arrayBytes);
		
		// Serializamos los números de filas, columnas y colores
		buffer.put((byte) mNumFilas);
		buffer.put((byte) mNumColumnas);
		buffer.put((byte) mNumColores);

		// Serializamos las 3 matrices de colores (tablero, solución, isOrigenFinal)
		for (int f = 0; f < mNumFilas; ++f) {
			for (int c = 0; c < mNumColumnas; ++c) {
				buffer.put((byte) mCasillas[f][c]);
				buffer.put((byte) mSolucion[f][c]);
				// Written as 1/0; the reader treats any nonzero value as true.
				buffer.put((byte) ((mIsOrigenFinal[f][c]) ? 1 : 0));
			}
		}
		
		// Ahora serializamos los caminos de cada color
		for(ArrayList<Casilla> camino: mCaminos) {
			// Paths are written in mCaminos order; the reader assigns colour ids by that position.
			buffer.put((byte) camino.size());
			for(Casilla casilla: camino) {
				buffer.put((byte) casilla.fila);
				buffer.put((byte) casilla.columna);
			}
		}
		
	    return arrayBytes;
	}
	
	/**
	 * Inicializa el tablero a su estado inicial: se vacían las casillas que no son
	 * origen/final y se borran los caminos de todos los colores.
	 */
	public void reset() {
		for(int f = 0; f < mNumFilas; ++f) {
			for(int c = 0; c < mNumColumnas; ++c) {
				// Origin/final cells keep their colour, because they are fixed parts of the
				// puzzle.
				if (!mIsOrigenFinal[f][c])
					mCasillas[f][c] = CASILLA_VACIA;
			}
		}
		
		for(ArrayList<Casilla> camino: mCaminos)
			camino.clear();
	}
	
	/**
	 * Devuelve {@code true} si el origen y final del color {@code color} está cerrado.
	 * 
	 * @param color El número del color del que se quiere obtener si está cerrado o no.
	 * @return Si el color {@code color} está cerrado.
	 */
	public boolean isColorCerrado(int color) {
		boolean cerrado;
		ArrayList<Casilla> camino;
		
		camino = mCaminos.get(color);
		// A path with a single cell holds only its starting endpoint, so it cannot yet be closed.
		if (camino.size() <= 1)
			// Si el camino tiene como mucho 1 casilla entonces está abierto
			cerrado = false;
		else {
			// With two or more steps, the colour counts as closed once the last step lies on any
			// origin/final cell.
			Casilla casilla = camino.get(camino.size()-1);
			// Si la última casilla es final del color entonces ya está cerrado
			cerrado = mIsOrigenFinal[casilla.fila][casilla.columna];
		}
		
		return cerrado;
	}

	/**
	 * Función que devuelve el número de filas del tablero.
	 *  
	 * @return Número de filas del tablero.
	 */
	public int getNumFilas() {
		return mNumFilas;
	}
	
	/**
	 * Función que devuelve el número de columnas del tablero.
	 * 
	 * @return Número de columnas del tablero.
	 */
	public int getNumColumnas() {
		return mNumColumnas;
	}
	
	/**
	 * Función que devuelve el número de colores del tablero.
	 * 
	 * @return Número de colores del tablero.
	 */
	public int getNumColores() {
		return mNumColores;
	}
	
	/**
	 * Devuelve {@code true} si está resuelto el tablero. Decimos que el tablero está
	 * resuelto si están cerrados todos sus colores.
	 *  
	 * @return Si está cerrado el tablero.
	 */
	public boolean isResuelto() {
		// With zero colours this returns true.
		for(int i=0; i<mNumColores; ++i)
			if (!isColorCerrado(i))
				return false;
		
		return true;
	}
	
	/**
	 * Devuelve {@code true} si la casilla situada en <code>(fila,columna)</code> es
	 * origen o final de un color.
	 * 
	 * @param fila Fila de la casilla.
	 * @param columna Columna de la casilla.
	 * 
	 * @return Si la casilla es origen o final de un color.
	 */
	public boolean isOrigenFinal(int fila,int columna) {
		return mIsOrigenFinal[fila][columna];
	}
	
	/**
	 * Devuelve {@code true} si la casilla {@code casilla} es un origen/final distinto de
	 * la primera casilla del camino del color {@code color}. Por ejemplo para un color en
	 * el grupo {A} la casilla {@code casilla} sería la casilla de la letra {B} o {C}.
	 * <p>
	 * <table border="1" style="height:100px;width:100px;">
	 * 	<tr style="height:33%; width:33%">
	 * 		<td align="center" bgcolor="blue">B</td>
	 * 		<td align="center"></td>
	 * 		<td align="center"></td>
	 * 	</tr>
	 * 	<tr style="height:33%; width:33%">
	 * 		<td align="center" bgcolor="red">A</td>
	 * 		<td align="center"></td>
	 * 		<td align="center"></td>
	 * 	</tr>
	 * 	<tr style="height:33%; width:33%">
	 * 		<td align="center" bgcolor="red">C</td>
	 * 		<td align="center"></td>
	 * 		<td align="center"></td>
	 * 	</tr>
	 * </table>
	 * 
	 * 
	 * @param color Color con el que se quiere comprobar.
	 * @param casilla La casilla a comprobar.
	 * @return Si es {@code true} entonces {@code casilla} es un origen/final distinto del
	 * 			comienzo del camino de {@code color}
	 */
	public boolean isEnPosicionFinal(int color,Casilla casilla) {
		// Si el camino está vacío entonces la posición no puede ser de su origen/final
		ArrayList<Casilla> camino = mCaminos.get(color);
		if (camino.isEmpty())
			return  false;
		
		// The comparison uses Casilla.equals, so a different instance with the same coordinates
		// still counts as the path's first cell.
		if (isOrigenFinal(casilla.fila, casilla.columna) && !camino.get(0).equals(casilla))
			return true;
		else
			return false;
	}
	
	/**
	 * Devuelve {@code true} si {@code casilla} apunta a una casilla válida de este tablero.
	 * 
	 * @param casilla La casilla a comprobar.
	 * 
	 * @return Si la casilla es válida.
	 */
	public boolean isCasillaValida(Casilla casilla) {
		return (casilla.fila >= 0 && casilla.fila < mNumFilas && casilla.columna >= 0 && casilla.columna < mNumColumnas);
	}
	
	/**
	 * Devuelve el número de colores cerrados de este objeto.
	 * 
	 * @return El número de colores cerrados.
	 */
	public int getNumColoresCerrados() {
		int numColoresCerrados;
		
		numColoresCerrados = 0;
		for(int i=0; i<mNumColores; ++i)
			if (isColorCerrado(i))
				++numColoresCerrados;
		
		return numColoresCerrados;
	}

	/**
	 * Invierte el orden de los pasos del camino del color {@code color}.
	 * 
	 * @param color El color cuyos pasos se quieren invertir.
	 */
	public void invertirCamino(int color) {
		// After reversing, the old head becomes camino.get(0), which isEnPosicionFinal treats as
		// the starting endpoint.
		Collections.reverse(mCaminos.get(color));
	}
	
	
	/**
	 * Devuelve el número de pasos del camino del color {@code color}.
	 * 
	 * @param color El color del que se quiere averiguar su número de pasos.
	 * @return El número de pasos del color {@code color}.
	 */
	public int getNumPasosCaminoColor(int color) {
		return mCaminos.get(color).size();
	}
	
	/**
	 * Devuelve {@code true} si {@code casilla} es la última de los pasos de {@code color}.
	 * 
	 * @param color Color del que queremos saber si su última posición es {@code casilla}.
	 * @param casilla La casilla a comprobar.
	 * @return Si {@code casilla} es la cabeza del color {@code color}.
	 */
	public boolean isCabezaColor(int color,Casilla casilla) {
		ArrayList<Casilla> camino = mCaminos.get(color);
		return !camino.isEmpty() && camino.get(camino.size()-1).equals(casilla);
	}
	
	/**
	 * Devuelve {@code true} si {@code casilla} es el paso anterior del último dado por
	 * el color {@code color}.
	 * 
	 * @param color El color a comprobar.
	 * @param casilla La casilla a comprobar.
	 * @return Si {@code casilla} es el paso previo del color {@code color}.
	 */
	public boolean isCasillaPasoAnterior(int color, Casilla casilla) {
		ArrayList<Casilla> camino = mCaminos.get(color);
		return (camino.size() >= 2 && camino.get(camino.size()-2).equals(casilla));
	}

	
	/**
	 * Devuelve la casilla de la cabeza del color {@code color}. En el caso en el que la
	 * cabeza del color {@code color} sea de componente <code>(-1,-1)</code> entonces este
	 * color no tiene pasos (y por lo tanto no tiene una cabeza válida).
	 * 
	 * @param color Identificador del color del que se quiere obtener su cabeza.
	 * @param casilla La instancia de una casilla donde devolver la posición de la cabeza
	 * 					de {@code color}.
	 */
	public void getCabezaColor(int color,Casilla casilla) {
		ArrayList<Casilla> camino = mCaminos.get(color);
		// (-1,-1) marks an empty path; callers must check for it before using the coordinates as
		// indices.
		if (camino.isEmpty())
			casilla.set(-1,-1);
		else
			casilla.set(camino.get(camino.size()-1));
	}
	

	/**
	 * Establece en {@code casilla} la casilla que representa al elemento {@code paso} del
	 * camino del color {@code color}.
	 * 
	 * @param color El color en que estamos interesados.
	 * @param paso La posición del paso en que estamos interesados.
	 * @param casilla La instancia de una casilla donde guardar el resultado.
	 */
	public void getPasoColor(int color,int paso,Casilla casilla) {
		// paso must be in 0..size-1, otherwise get throws IndexOutOfBoundsException. The values
		// are copied into the caller's instance, so the stored step is never handed out.
		Casilla casillaPasoColor = mCaminos.get(color).get(paso);
		casilla.fila = casillaPasoColor.fila;
		casilla.columna = casillaPasoColor.columna;
	}
	

	/**
	 * Establece una nueva posición {@code casilla} para el color {@code color}.
	 * Si ya había otro color en esa posición entonces lo sobrescribe.
	 * 
	 * @param color Color nuevo.
	 * @param casilla Posición nueva del color dado.
	 */
	public void setNuevoPasoColor(int color,Casilla casilla) {
		// Only the cell value is overwritten; a new Casilla is stored, so the caller may reuse or
		// mutate its own instance afterwards.
		mCasillas[casilla.fila][casilla.columna] = color;
		mCaminos.get(color).add(new Casilla(casilla.fila,casilla.columna));
	}
	

	/**
	 * Elimina el último paso dado por el color {@code color}. Si este paso corresponde
	 * a un origen/final, la casilla conserva su color.
	 * 
	 * @param color El color al que se le quiere eliminar el último paso.
	 */
	public void eliminarUltimoPaso(int color) {
		ArrayList<Casilla> camino = mCaminos.get(color);
		if (!camino.isEmpty()) {
			Casilla casilla = camino.remove(camino.size()-1);
			
			// Origin/final cells keep their colour when the path retreats, so the fixed dots never
			// disappear.
			if (!isOrigenFinal(casilla.fila, casilla.columna)) {
				// Ahora ocupamos esta casilla interior con nada
				mCasillas[casilla.fila][casilla.columna] = CASILLA_VACIA;
			}
		}
	}
	
	/**
	 * Borra todos los pasos del camino del color {@code color}. Las casillas que son
	 * origen/final conservan su color.
	 * 
	 * @param color El color al que se le quieren eliminar todos los pasos.
	 */
	public void eliminarPasosColor(int color) {
		ArrayList<Casilla> camino = mCaminos.get(color);

		// Steps are removed from the head backwards, applying the same endpoint rule as
		// eliminarUltimoPaso.
		while(! camino.isEmpty()) {
			Casilla casilla = camino.remove(camino.size()-1);
			
			if (!isOrigenFinal(casilla.fila, casilla.columna)) {
				// Ahora ocupamos esta casilla interior con nada
				mCasillas[casilla.fila][casilla.columna] = CASILLA_VACIA;
			}
		}
	}

	
	/**
	 * Devuelve el código del color que ocupa la casilla {@code casilla}.
	 * 
	 * @param casilla La casilla de la que se quiere saber el color que la ocupa.
	 * @return El código del color que ocupa la casilla dada.
	 */
	public int getColor(Casilla casilla) {
		return mCasillas[casilla.fila][casilla.columna];
	}

	/**
	 * Devuelve el código del color que ocupa la casilla de la fila {@code fila} y columna
	 * {@code columna}.
	 * 
	 * @param fila Fila de la casilla.
	 * @param columna Columna de la casilla.
	 * @return El código del color que ocupa la casilla dada.
	 */
	public int getColor(int fila,int columna) {
		return mCasillas[fila][columna];
	}

	/**
	 * Devuelve el color de la solución que ocupa {@code fila} y {@code columna}.
	 *  
	 * @param fila Fila de la casilla.
	 * @param columna Columna de la casilla.
	 * 
	 * @return Color de la casilla en la solución.
	 */
	public int getColorSolucion(int fila,int columna) {
		return mSolucion[fila][columna];
	}
	

	/**
	 * Calcula si la casilla (fila,columna) es una casilla de comienzo/final.
	 * Para esto hemos de mirar hacía los vecinos. Para que una casilla sea origen/final
	 * sólo puede haber como mucho un vecino (en la solución) del mismo color. Si hay más
	 * entonces la casilla es interior.
	 * 
	 * @param fila Fila de la casilla.
	 * @param columna Columna de la casilla.
	 * @return Si la casilla es de comienzo/final.
	 */
	private boolean calcularIsOrigenFinal(int fila,int columna) {
		boolean isOrigenFinal = false;
		int numVecinos;
		
		// Empty cells in the solution are never origin/final.
		int color= mSolucion[fila][columna];
		// Comprobamos que no se trata de una casilla vacía
		if (color == CASILLA_VACIA)
			return isOrigenFinal;
		
		// Empezamos mirando los vecinos verticales
		numVecinos = 0;
		// This counts same-colour orthogonal neighbours in the solution and stops once more than
		// one is found. One neighbour above means an endpoint; neighbours above and to the left
		// mean an interior cell. An isolated cell with zero neighbours also counts as
		// origin/final.
		if (fila > 0 && mSolucion[fila-1][columna] == color)
			numVecinos++;
		if (fila < mNumFilas-1 && mSolucion[fila+1][columna] == color)
			numVecinos++;
		if (numVecinos > 1)
			return false;
		
		// Ahora miramos horizontalmente
		if (columna > 0 && mSolucion[fila][columna-1] == color)
			numVecinos++;
		if (numVecinos > 1)
			return false;

		if (columna < mNumColumnas-1 && mSolucion[fila][columna+1] == color)
			numVecinos++;

		if (numVecinos > 1)
			return false;
		else
			return true;
	}
}
