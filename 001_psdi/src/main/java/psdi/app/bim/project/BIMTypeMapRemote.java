/*
 * Remote type for a type map; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboRemote;

public interface BIMTypeMapRemote extends MboRemote {

}
