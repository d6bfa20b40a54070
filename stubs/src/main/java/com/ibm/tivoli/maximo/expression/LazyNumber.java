/*
 * Stand-in for the maintenance host's expression engine: a value computed when asked for, and
 * the error met while computing it.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;

public interface LazyNumber
{
	BigDecimal eval();

	Exception getError();
}
