/*
 * Contract for narrowing a list of elements according to a context object.
 */
package ilog.odm.utils.filter;

import java.util.List;

public interface IloFilter<T> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	List<T> filter(List<T> elements, Object context);
}
