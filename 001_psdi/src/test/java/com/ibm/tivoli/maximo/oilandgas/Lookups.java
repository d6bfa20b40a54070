package com.ibm.tivoli.maximo.oilandgas;

import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;

/** A user's lookups in the O&G generic field classes' tests. */
public class Lookups
{
	/** The record chosen from the attribute's lookup, once the screen shows the field. */
	public static void pick(MboRemote row, String attribute, MboRemote chosen) throws Exception
	{
		row.getString(attribute);
		for (MboValueListener field : ((Mbo) row).getMboValue(attribute).getMboValueListeners())
			if (field instanceof MAXTableDomain)
				((MAXTableDomain) field).setValueFromLookup(chosen);
	}

	/** The values of the attribute in the list's records that start with the prefix. */
	public static String listed(MboSetRemote list, String attribute, String prefix) throws Exception
	{
		List<String> found = new ArrayList<String>();
		for (int i = 0; list.getMbo(i) != null; i++)
			if (list.getMbo(i).getString(attribute).startsWith(prefix))
				found.add(list.getMbo(i).getString(attribute));
		return found.toString();
	}
}
