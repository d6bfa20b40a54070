package psdi.app.bim.project;

import psdi.mbo.MboRemote;

/**
 * A list of filters (metadata & geometry) for an object graph cutset.
 */
public interface BIMFilterListRemote extends MboRemote {
}
