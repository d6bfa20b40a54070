/*
 * Remote type for a type map list entry; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboRemote;

public interface BIMTypeMapListRemote extends MboRemote {

}
