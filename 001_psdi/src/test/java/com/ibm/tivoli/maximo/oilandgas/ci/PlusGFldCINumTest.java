package com.ibm.tivoli.maximo.oilandgas.ci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An action tracking record's configuration item (PlusGFldCINum). */
class PlusGFldCINumTest
{
	/** The record chosen from the attribute's lookup, once the screen shows the field. */
	static void pick(MboRemote row, String attribute, MboRemote chosen) throws Exception
	{
		row.getString(attribute);
		for (MboValueListener field : ((Mbo) row).getMboValue(attribute).getMboValueListeners())
			if (field instanceof MAXTableDomain)
				((MAXTableDomain) field).setValueFromLookup(chosen);
	}

	/** The records of the list whose attribute starts with the prefix. */
	static String listed(MboSetRemote list, String attribute, String prefix) throws Exception
	{
		java.util.List<String> found = new java.util.ArrayList<String>();
		for (int i = 0; list.getMbo(i) != null; i++)
			if (list.getMbo(i).getString(attribute).startsWith(prefix))
				found.add(list.getMbo(i).getString(attribute));
		return found.toString();
	}

	@Test
	void anActionTrackingRecordTakesACIThatIsNotDecommissionedAndKeepsItInUse() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote ci = OilGasTestData.once(user, "CI", "cinum = 'CINT-1'", "cinum", "CINT-1", "ciid", "9101", "status", "OPERATING");
		OilGasTestData.once(user, "CI", "cinum = 'CINT-0'", "cinum", "CINT-0", "ciid", "9100", "status", "DECOMMISSIONED");
		MboSetRemote acts = MXServer.getMXServer().getMboSet("PLUSGACT", user);
		MboRemote act = acts.add();
		assertEquals("[CINT-1]", listed(act.getList("cinum"), "cinum", "CINT-"));
		pick(act, "cinum", ci);
		assertEquals(9101, act.getInt("ciid"));
		acts.save();
		MXException e = assertThrows(MXException.class, () -> ci.delete());
		assertEquals("plusgsystem#inUseByAct", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
