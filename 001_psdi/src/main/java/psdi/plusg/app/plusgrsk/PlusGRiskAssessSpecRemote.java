package psdi.plusg.app.plusgrsk;

import psdi.app.assetcatalog.SpecificationMboRemote;

/**
 * Interface for {@link PlusGRiskAssessSpec}
 */

public interface PlusGRiskAssessSpecRemote extends SpecificationMboRemote {

}
