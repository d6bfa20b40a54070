package psdi.app.bim.product;

import psdi.mbo.MboRemote;

/**
 * 产品状态
 *
 */
public interface BIMProductStatusRemote extends MboRemote
{
	
}
