/*
 * Stand-in for the maintenance host's remote interface of a set of work order specification attribute records.
 */
package psdi.app.workorder;

import psdi.app.assetcatalog.SpecificationMboSetRemote;

public interface WorkOrderSpecSetRemote extends SpecificationMboSetRemote
{
}
