package com.torvetro.colorlink.logica;

/**
 * Esta clase representa una casilla en un juego Color Link.
 */
public class Casilla {

	/** El número de la fila de la casilla. */
	public int fila;
	
	/** El número de la columna de la casilla. */
	public int columna;

	/**
	 * Crea por defecto a la casilla (0,0).
	 */
	public Casilla() {
		fila = 0;
		columna = 0;
	}

	/**
	 * Crea a la casilla (fila,columna).
	 * 
	 * @param fila Fila de la casilla.
	 * @param columna Columna de la casilla.
	 */
	public Casilla(int fila, int columna) {
		this.fila = fila;
		this.columna = columna;
	}

	/**
	 * Crea a la casilla dada.
	 * 
	 * @param casilla La casilla a copiar.
	 */
	public Casilla(Casilla casilla) {
		// Copies the coordinates, so later changes to the source leave this cell unchanged.
		this.fila = casilla.fila;
		this.columna = casilla.columna;
	}

	/**
	 * Establece a la casilla en (fila,columna).
	 *  
	 * @param fila Fila de la casilla.
	 * @param columna Columna de la casilla.
	 */
	public void set(int fila, int columna) {
		this.fila = fila;
		this.columna = columna;
	}
	
	/**
	 * Copia la casilla pasada como parámetro.
	 * 
	 * @param casilla La casilla a copiar.
	 */
	public void set(Casilla casilla) {
		this.fila = casilla.fila;
		this.columna = casilla.columna;
	}
	
	/**
	 * Two cells are equal only when both fila and columna match; null or any non-Casilla object
	 * gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean igual;
		
		igual = false;
		if (obj instanceof Casilla) {
			Casilla otra = (Casilla) obj;

			if (fila == otra.fila && columna == otra.columna)
				igual = true;
		}
		
		return igual;
	}

}
