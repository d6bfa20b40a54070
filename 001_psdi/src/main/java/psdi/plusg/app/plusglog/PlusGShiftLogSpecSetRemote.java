/*
 * Remote interface of the spec set; CLASSSPEC equals the name PlusGShiftLogSpec.delete passes to
 * getMboSet.
 */
package psdi.plusg.app.plusglog;

import psdi.app.assetcatalog.SpecificationMboSetRemote;

public interface PlusGShiftLogSpecSetRemote extends SpecificationMboSetRemote {

	public static final String CLASSSPEC = "CLASSSPEC";

	

}
