package psdi.app.bim.product;

import psdi.mbo.MboSetRemote;

/**
 * 
 * @see psdi.app.bim.product.BIMProductBaseSet
 * 
 */
public interface BIMProductBaseSetRemote extends MboSetRemote {


}
