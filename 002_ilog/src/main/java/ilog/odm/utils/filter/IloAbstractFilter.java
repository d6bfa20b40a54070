/*
 * Base for filters that judge one element at a time. filter removes the rejected elements from the
 * given list in place and returns that same list.
 */
package ilog.odm.utils.filter;

import java.util.List;

public abstract class IloAbstractFilter<T> implements IloFilter<T> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public List<T> filter(List<T> elements, Object context) {
		int i = 0;
		int s = elements.size();
		// i advances only on accept, because remove shifts the later elements down. Example: for
		// [a,b,c] with b rejected, c is checked next at index 1.
		while (i < s) {
			if (accept(elements.get(i), context))
				i++;
			else {
				elements.remove(i);
				s--;
			}
		}
		return elements;
	}

	public boolean isUnaryPredicate() {
		return true;
	}

	public static boolean isUnaryPredicate(IloFilter filter) {
		if (filter instanceof IloAbstractFilter) {
			return ((IloAbstractFilter) filter).isUnaryPredicate();
		} else {
			return false;
		}
	}

	public abstract boolean accept(T element, Object context);
}
