/*
 * Remote interface for the specification set. CLASSSPEC names the relationship that specification
 * rows delete through.
 */
package psdi.plusg.app.plusgrsk;

import psdi.app.assetcatalog.SpecificationMboSetRemote;

/**
 * Interface for {@link PlusGRiskAssessSpecSet}
 */

public interface PlusGRiskAssessSpecSetRemote extends  SpecificationMboSetRemote {

	
	public static String CLASSSPEC = "CLASSSPEC";
}
