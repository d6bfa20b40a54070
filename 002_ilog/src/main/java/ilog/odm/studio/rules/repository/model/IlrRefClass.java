package ilog.odm.studio.rules.repository.model;

import java.util.Collection;

/**
 * A class of repository elements.
 */
public interface IlrRefClass {

	/**
	 * The elements of this class and its subclasses.
	 */
	Collection refAllOfType();

}
