/*
 * Stand-in for the maker's JSON library (com.ibm.json.java): a JSON object or array.
 */
package com.ibm.json.java;

public interface JSONArtifact
{
	String serialize();

	/** The text, indented when verbose. */
	String serialize(boolean verbose) throws java.io.IOException;
}
