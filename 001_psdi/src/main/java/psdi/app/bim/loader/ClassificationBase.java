package psdi.app.bim.loader;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Base of the classification loaders.
 */
@SuppressWarnings("serial")
public abstract class ClassificationBase implements Serializable
{
	/**
	 * Gives the existing classification every 'use with' entry it lacks (CLASSUSEWITH rows keyed by
	 * OBJECTNAME), and saves them.
	 */
	protected void fixupUseWith(MboRemote classStrucMbo, Hashtable<String, UseWithEntry> useWithSet)
			throws RemoteException, MXException
	{
		SqlFormat sqlf = new SqlFormat(classStrucMbo, "CLASSSTRUCTUREID=:1");
		sqlf.setObject(1, "CLASSUSEWITH", "CLASSSTRUCTUREID", classStrucMbo.getString("CLASSSTRUCTUREID"));
		MboSetRemote useWithMboSet = classStrucMbo.getMboSet("$getClssUseWith", "CLASSUSEWITH", sqlf.format());
		HashSet<String> present = new HashSet<String>();
		for (int i = 0; useWithMboSet.getMbo(i) != null; i++) {
			present.add(useWithMboSet.getMbo(i).getString("OBJECTNAME"));
		}
		for (UseWithEntry entry : useWithSet.values()) {
			if (!present.contains(entry.getObjectName())) {
				MboRemote useWith = useWithMboSet.add();
				useWith.setValue("OBJECTNAME", entry.getObjectName());
				useWith.setValue("OBJECTVALUE", entry.getObjectValue());
			}
		}
		useWithMboSet.save();
	}
}
