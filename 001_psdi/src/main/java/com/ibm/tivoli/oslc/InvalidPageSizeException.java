package com.ibm.tivoli.oslc;

/**
 * A page size that is not a positive number.
 */
public class InvalidPageSizeException extends Exception {

	public InvalidPageSizeException(int pageSize) {
		super("Invalid page size " + pageSize);
	}
}
