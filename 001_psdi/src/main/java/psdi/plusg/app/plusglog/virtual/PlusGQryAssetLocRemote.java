package psdi.plusg.app.plusglog.virtual;

import psdi.mbo.NonPersistentMboRemote;

/**
 * Remote interface of the non persistent query asset/location MBO.
 * 
 */
public interface PlusGQryAssetLocRemote extends NonPersistentMboRemote
{
}
