package psdi.app.bim.product;

import psdi.mbo.MboSetRemote;

/**
 * 产品零件供应商
 *
 */
public interface BIMProductPartSuppSetRemote extends MboSetRemote
{

	
}
