package psdi.app.bim.project;

import psdi.mbo.MboRemote;

/**
 * An attribute map of a project, the owner of its spec map entries.
 */
public interface BIMAttributeMapRemote extends MboRemote {
}
