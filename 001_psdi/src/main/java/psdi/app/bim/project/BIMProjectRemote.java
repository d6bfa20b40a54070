/*
 * Remote view of a project: completed-import check, translator access and FREQUNIT normalization.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.util.MXException;

public interface BIMProjectRemote extends MboRemote {
	public boolean hasValidImport() throws RemoteException, MXException;
	public Translate getTranslator();
	public String getFrequencyUnits(String units);
}
