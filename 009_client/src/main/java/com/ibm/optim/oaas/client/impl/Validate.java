package com.ibm.optim.oaas.client.impl;

/**
 * Argument checks of the client's public methods.
 */
public class Validate {

	/**
	 * @throws IllegalArgumentException naming the argument when it is null
	 */
	public static void notNull(Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException(name + " must not be null");
		}
	}
}
