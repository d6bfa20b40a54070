package cpc.app.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** cpc's failure code import dialog on cpc's host (-Dhost.customer=cpc). */
class CustFailureListImpCpcHostTest
{
	@Test
	void eachImportedCodeKeepsItsProblemCodesOnceTheOtherLinesAreSaved() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		CustFailureListImpSet imp = (CustFailureListImpSet) server.getMboSet("FAILURELISTIMP", server.getSystemUserInfo());
		HashMap<String, HashMap<String, String>> rows = new LinkedHashMap<>();
		Hashtable<String, ArrayList<CustFailureListTmpObj>> problems = new Hashtable<>();
		for (String code : new String[] { "FIPUMP", "FIFAN" })
		{
			rows.put(code, new HashMap<>(java.util.Map.of("ACTTYPE", "A", "FAILURECODE", code, "DESCRIPTION", code, "ORGID", "CPC", "ERROR", "")));
			CustFailureListTmpObj problem = new CustFailureListTmpObj();
			problem.setFailurecode(code + "V");
			problem.setDescription("Vibration");
			problem.setFType("MECH");
			problem.setFExample("");
			problems.put(code, new ArrayList<>(List.of(problem)));
		}
		imp.NewImportListByExcel(rows, problems);

		assertEquals(0, imp.addUpdToFailureList());
		for (String code : rows.keySet())
		{
			MboSetRemote list = server.getMboSet("FAILURELIST", server.getSystemUserInfo());
			list.setWhere("failurecode = '" + code + "V' and parent = (select failurelist from failurelist where failurecode = '" + code + "')");
			assertEquals(1, list.count(), code);
		}
	}
}
