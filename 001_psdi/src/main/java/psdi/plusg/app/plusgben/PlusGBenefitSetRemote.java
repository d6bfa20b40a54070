/*
 * Remote interface for the benefit set. It adds only string constants, each holding its own name.
 */
package psdi.plusg.app.plusgben;

import psdi.mbo.MboSetRemote;

public interface PlusGBenefitSetRemote extends MboSetRemote {

    public static final String ASSET = "ASSET";
    public static final String LOCATIONS = "LOCATIONS";
    public static final String DOCLINKS = "DOCLINKS";
    public static final String RELATEDTICKET = "RELATEDTICKET";
}
