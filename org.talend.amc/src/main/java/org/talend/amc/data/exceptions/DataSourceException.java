package org.talend.amc.data.exceptions;

/**
 * A connection could not be set up: unknown database type, missing driver or refused URL.
 */
public class DataSourceException extends Exception {

	private static final long serialVersionUID = 3390436154726373925L;

	public DataSourceException(String message) {
		super(message);
	}

	public DataSourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
