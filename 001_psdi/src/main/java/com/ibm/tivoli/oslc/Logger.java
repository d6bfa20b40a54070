package com.ibm.tivoli.oslc;

/**
 * Where the RDF path evaluator writes its trace.
 */
public interface Logger {
	void log(String text);

	void log(Throwable t);
}
