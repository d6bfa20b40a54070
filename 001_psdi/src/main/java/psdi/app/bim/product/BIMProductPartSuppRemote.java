package psdi.app.bim.product;

import psdi.mbo.MboRemote;

/**
 * 产品零件供应商
 *
 */
public interface BIMProductPartSuppRemote extends MboRemote
{

}
