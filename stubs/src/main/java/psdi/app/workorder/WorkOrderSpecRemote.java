/*
 * Stand-in for the maintenance host's remote interface of a work order specification attribute record.
 */
package psdi.app.workorder;

import psdi.app.assetcatalog.SpecificationMboRemote;

public interface WorkOrderSpecRemote extends SpecificationMboRemote
{
}
