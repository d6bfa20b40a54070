/*
 * Remote interface that exposes the process file's internal job type.
 */
package psdi.app.bim.product;

import psdi.mbo.MboRemote;

public interface BIMProductJobRemote extends MboRemote
{
	
	public String getJobType();
	
}
