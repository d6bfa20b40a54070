package cpc.app.assetcatalog;

import psdi.mbo.MboSetRemote;

/**
 * 继承原ClassStructureSet Mboset, 用于实现删除结构时，删除相应的单位信息
 */
public interface CustClassStructureSetRemote extends MboSetRemote {
	
	
}
