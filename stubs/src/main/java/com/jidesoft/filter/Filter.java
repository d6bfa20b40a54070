/*
 * Stand-in for the commercial JIDE components: a filter of values; a filtered value is hidden.
 */
package com.jidesoft.filter;

public interface Filter<T> {
  boolean isValueFiltered(T value);
}
