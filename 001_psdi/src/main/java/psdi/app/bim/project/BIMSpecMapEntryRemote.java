/*
 * Remote type for a spec map entry; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboRemote;

public interface BIMSpecMapEntryRemote extends MboRemote {
	
}
