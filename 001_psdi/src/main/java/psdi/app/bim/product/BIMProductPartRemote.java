package psdi.app.bim.product;

import psdi.mbo.MboRemote;

/**
 * 产品零件
 *
 */
public interface BIMProductPartRemote extends MboRemote
{

}
