package psdi.app.bim.product;

import psdi.mbo.MboSetRemote;

/**
 * 工艺文件
 *
 */
public interface BIMProductJobSetRemote extends MboSetRemote
{

}
