package com.ibm.tivoli.maximo.skd.max.model;

/**
 * The direction of a sort.
 */
public enum SortOrder {
	ASCENDING, DESCENDING
}
