package com.ibm.tivoli.oslc;

/**
 * A property path that cannot be evaluated over an RDF resource.
 */
public class InvalidRDFPathException extends Exception {

	public InvalidRDFPathException(String path) {
		super("Invalid RDF path " + path);
	}
}
