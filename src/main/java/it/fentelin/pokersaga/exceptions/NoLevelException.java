package it.fentelin.pokersaga.exceptions;

/**
 * Eccezione che rappresenta tutti i casi in cui non sappiamo creare un livello
 * 
 */
public class NoLevelException extends RuntimeException {

	private static final long serialVersionUID = 5218680964581248112L;

	/**
	 * Unchecked, so callers need not declare it, and the original cause is kept.
	 */
	public NoLevelException(String pMessage, Exception pException) {
		super(pMessage, pException);
	}

}
