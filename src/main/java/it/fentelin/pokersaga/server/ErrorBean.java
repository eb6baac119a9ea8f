/*
 * It has no setters, so a JSON parser such as Gson fills the three strings from outside, and any
 * field missing from the reply stays null.
 */
package it.fentelin.pokersaga.server;

/**
 * The "error" object of a server reply.
 */
public class ErrorBean {

	private String exceptionClass;
	private String errorKey;
	private String errorMessage;

	public String getExceptionClass() {
		return exceptionClass;
	}

	public String getErrorKey() {
		return errorKey;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "ErrorBean [exceptionClass=" + exceptionClass + ", errorKey=" + errorKey
				+ ", errorMessage=" + errorMessage + "]";
	}
}
