/*
 * Remote type for a system map entry; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboRemote;

public interface BIMSystemMapEntryRemote extends MboRemote {

}
