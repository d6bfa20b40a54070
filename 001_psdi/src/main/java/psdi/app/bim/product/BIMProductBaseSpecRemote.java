package psdi.app.bim.product;

import psdi.app.assetcatalog.SpecificationMboRemote;

/**
 * 
 * @see psdi.app.bim.product.BIMProductBaseSpec
 * 
 */
public interface BIMProductBaseSpecRemote extends SpecificationMboRemote {

}
