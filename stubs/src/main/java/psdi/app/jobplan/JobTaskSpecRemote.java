/*
 * Stand-in for the maintenance host's remote interface of a job plan task's specification record.
 */
package psdi.app.jobplan;

import psdi.app.assetcatalog.SpecificationMboRemote;

public interface JobTaskSpecRemote extends SpecificationMboRemote
{
}
