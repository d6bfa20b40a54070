/*
 * Remote interface for a policy specification row; it adds nothing.
 */
package psdi.plusg.app.plusgpol;

import psdi.app.assetcatalog.SpecificationMboRemote;

public interface PlusGPolicySpecRemote extends SpecificationMboRemote
{
}
