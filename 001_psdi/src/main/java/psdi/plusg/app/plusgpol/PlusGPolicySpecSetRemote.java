/*
 * Remote set interface for policy specifications, naming the CLASSSPEC relationship.
 */
package psdi.plusg.app.plusgpol;

import psdi.app.assetcatalog.SpecificationMboSetRemote;

public interface PlusGPolicySpecSetRemote extends SpecificationMboSetRemote
{
    public static final String CLASSSPEC = "CLASSSPEC";
}
