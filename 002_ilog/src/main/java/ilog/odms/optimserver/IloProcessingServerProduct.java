package ilog.odms.optimserver;

import ilog.odms.IloProduct;

/**
 * Processing Server Product.
 * 
 * An instance of this class uniquely defines the Processing Server product
 * itself.
 * 
 */
public class IloProcessingServerProduct extends IloProduct {

	/**
	 * Adds nothing; the type itself identifies the product.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
