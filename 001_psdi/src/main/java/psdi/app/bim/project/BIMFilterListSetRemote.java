package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

/**
 * A set of filter lists (metadata & geometry) for object graph cutsets.
 */
public interface BIMFilterListSetRemote extends MboSetRemote {
}
