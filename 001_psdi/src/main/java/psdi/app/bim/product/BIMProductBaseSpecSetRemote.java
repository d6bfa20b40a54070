/*
 * Declares the remote interface for sets of product base spec rows, plus string constants naming
 * related objects.
 */
package psdi.app.bim.product;

import psdi.app.assetcatalog.SpecificationMboSetRemote;

/**
 *
 * @see psdi.app.bim.product.BIMProductBaseSpecSet
 *
 */
public interface BIMProductBaseSpecSetRemote extends SpecificationMboSetRemote {

    String ASSETATTRIBUTE = "ASSETATTRIBUTE";

    String CLASSSTRUCTURE = "CLASSSTRUCTURE";

    String MEASUREUNIT = "MEASUREUNIT";

    String CLASSSPEC = "CLASSSPEC";

    String LOCATIONS = "BIMPRODUCT";
}
