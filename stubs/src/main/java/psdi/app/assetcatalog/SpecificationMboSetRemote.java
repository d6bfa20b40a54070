/*
 * Stand-in for the maintenance host's remote interface of a set of specification records.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SpecificationMboSetRemote extends MboSetRemote
{
	void checkCommonSpecDuplicates(MboRemote spec) throws MXException, RemoteException;

	String whereClauseOnAttrAndValues(String[][] attributeValues) throws MXException, RemoteException;
}
