/*
 * Remote interface for the product status set, declaring the single constant LOCOPER.
 */
package psdi.app.bim.product;

import psdi.mbo.MboSetRemote;

/**
 * 产品状态
 *
 */
public interface BIMProductStatusSetRemote extends MboSetRemote
{
	public String LOCOPER = "LOCOPER";
}
