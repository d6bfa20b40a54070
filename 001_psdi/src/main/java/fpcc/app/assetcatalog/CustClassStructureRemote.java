package fpcc.app.assetcatalog;

import psdi.mbo.MboRemote;

/**
 * 功能描述：扩展分类编码模块CLASSSTRUCTURE远程操作接口
 */
public interface CustClassStructureRemote extends MboRemote {
}
