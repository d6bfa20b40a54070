package com.ibm.tivoli.maximo.oilandgas.plusgrsk;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The assessment that an audit finding names, and a job plan's supplementary assessments (PlusGFldRiskAssessNum, PlusGFldPlusGRiskAssessID). */
class PlusGFldRiskAssessNumTest
{
	@Test
	void aFindingsAssessmentIsKeptByItsIdAndAJobPlanListsAnAssessmentOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote assessments = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", user);
		MboRemote assessment = assessments.add();
		assessments.save();
		MboRemote finding = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user).add().getMboSet("PLUSGAUDFIND").add();
		pick(finding, "riskassessnum", assessment);
		assertEquals(assessment.getLong("plusgriskassessid"), finding.getLong("plusgriskassessid"));
		MXException e = assertThrows(MXException.class, () -> finding.setValue("riskassessnum", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());

		MboSetRemote supplementary = MXServer.getMXServer().getMboSet("JOBPLAN", user).add().getMboSet("PLUSGJPSUPRISK");
		supplementary.add().setValue("plusgriskassessid", assessment.getUniqueIDValue());
		MboRemote again = supplementary.add();
		e = assertThrows(MXException.class, () -> again.setValue("plusgriskassessid", assessment.getUniqueIDValue()));
		assertEquals("plusgsystem#alreadyAssociated", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
