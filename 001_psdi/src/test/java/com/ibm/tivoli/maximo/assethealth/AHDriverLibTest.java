package com.ibm.tivoli.maximo.assethealth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class AHDriverLibTest
{
	@Test
	void autoConversionRefusesEqualBestAndWorstScores() throws Exception
	{
		MboSetRemote drivers = MXServer.getMXServer().getMboSet("AHDRIVERLIB", MXServer.getMXServer().getSystemUserInfo());
		MboRemote driver = drivers.add();
		driver.setValue("name", "PUMPTEMP");
		driver.setValue("usewith", "ASSET");
		driver.setValue("curvalformulaname", "PUMPTEMPVAL");
		driver.setValue("autoconversion", true);
		driver.setValue("bestscore", 50);
		driver.setValue("worstscore", 50);

		MXApplicationException e = assertThrows(MXApplicationException.class, drivers::save);
		assertEquals("ahbaseline", e.getErrorGroup());
		assertEquals("bestsameasworst", e.getErrorKey());
	}

	@Test
	void aDriversFormulasAreNamedAfterTheDriverAndClearedNamesFollowAClearedFormula() throws Exception
	{
		MboRemote driver = MXServer.getMXServer().getMboSet("AHDRIVERLIB", MXServer.getMXServer().getSystemUserInfo()).add();
		driver.setValue("name", "BEARING");
		driver.setValue("usewith", "ASSET");
		driver.setValue("curvalformula", "INVCOST/10");
		driver.setValue("normformula", "100-?/2");
		String id = driver.getString("driverid");
		assertEquals(id + "VAL " + id, driver.getString("curvalformulaname") + " " + driver.getString("normformulaname"));
		driver.setValue("normformula", "");
		assertEquals("", driver.getString("normformulaname"));
	}

	@Test
	void anActivatedMethodologyIsAConditionOfTheAssetsHealthAttributesFormula() throws Exception
	{
		MboSetRemote methods = MXServer.getMXServer().getMboSet("AHMETHODOLOGY", MXServer.getMXServer().getSystemUserInfo());
		MboRemote method = methods.add();
		method.setValue("methodname", "RUNNING");
		method.setValue("usewith", "ASSET");
		MboRemote group = method.getMboSet("EXPGROUP").add();
		group.setValue("attributename", "STATUS");
		group.setValue("value", "OPERATING");
		methods.save();
		method.setValue("active", true);
		methods.save();

		MboSetRemote conditions = MXServer.getMXServer().getMboSet("ATTRFORMULACOND", MXServer.getMXServer().getSystemUserInfo());
		conditions.setWhere("formulaid = 'RUNNING'");
		assertEquals("ASSET.ASSETHEALTH", conditions.getMbo(0).getString("objectname") + "." + conditions.getMbo(0).getString("attributename"));
	}
}
