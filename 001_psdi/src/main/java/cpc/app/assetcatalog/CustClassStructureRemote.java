package cpc.app.assetcatalog;

import psdi.mbo.MboRemote;

/**
 * 继承原ClassStructure Mbo, 用于实现删除结构时，删除相应的单位信息
 */
public interface CustClassStructureRemote extends MboRemote {

}
