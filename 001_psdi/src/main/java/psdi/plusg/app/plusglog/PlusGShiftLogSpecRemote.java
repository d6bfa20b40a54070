/*
 * Remote interface of a shift-log spec, adding nothing to its parent.
 */
package psdi.plusg.app.plusglog;

import psdi.app.assetcatalog.SpecificationMboRemote;

public interface PlusGShiftLogSpecRemote extends SpecificationMboRemote {

}
