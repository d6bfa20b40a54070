package ilog.odm.studio.rules.repository.bom.util;

import ilog.odm.studio.rules.bom.IlrIterator;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;

/**
 * Internal. Helper methods to work with IlrObjectModel selectors.
 * 
 */
public class IlrSelectors {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Selects the elements from the source <code>allClasses</code> that are
	 * accepted by <code>selector</code>. Not implemented.
	 * 
	 * @param allClasses
	 *            The source for all potential elements.
	 * @param selector
	 *            The selector of objects.
	 * @return Always <code>null</code>.
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel.Selector
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel
	 */
	public static IlrModelElement.Iterator Select(IlrIterator allClasses, IlrObjectModel.Selector selector) {
		// Callers get null here, never an empty iterator, so any caller must check for null before
		// iterating.
		return null;
	}

	/**
	 * Logical "and" of two selectors. Not implemented.
	 * 
	 * @param sel1
	 *            The first selector to be included.
	 * @param sel2
	 *            The second selector to be included.
	 * @return Always <code>null</code>.
	 * @see ilog.odm.studio.rules.bom.IlrObjectModel.Selector
	 */
	public static IlrObjectModel.Selector And(IlrObjectModel.Selector sel1, IlrObjectModel.Selector sel2) {
		// Callers get null rather than a combined selector, so the result cannot be passed on as a
		// working selector.
		return null;
	}
}
