package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface for a record naming an object type that imported
 * classifications are used with.
 */
public interface BIMOmniClssUseWithRemote extends MboRemote {

	/**
	 * Returns the internal CLASSUSEWITH domain value of this record.
	 */
	String getTranslatedUseWithClass() throws MXException, RemoteException ;
}
