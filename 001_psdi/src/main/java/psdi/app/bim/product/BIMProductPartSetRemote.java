package psdi.app.bim.product;

import psdi.mbo.MboSetRemote;

/**
 * 产品零件
 *
 */
public interface BIMProductPartSetRemote extends MboSetRemote
{

}
