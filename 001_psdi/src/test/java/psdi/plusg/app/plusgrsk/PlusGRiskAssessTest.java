package psdi.plusg.app.plusgrsk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Hazard and risk assessments. */
class PlusGRiskAssessTest
{
	private static MboRemote assessment(MboSetRemote assessments) throws Exception
	{
		MboRemote assessment = assessments.add();
		assessment.setValue("description", "Entry into the vessel");
		assessment.setValue("orgid", OilGasTestData.ORG);
		assessment.setValue("siteid", OilGasTestData.SITE);
		return assessment;
	}

	@Test
	void aHazardMayTakeAConsequenceOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote hazard = OilGasTestData.once(user, "HAZARD", "hazardid = 'H2S'", "hazardid", "H2S", "orgid", OilGasTestData.ORG);
		MboRemote consequence = OilGasTestData.once(user, "PLUSGCONSQ", "consqnum = 'TOXIC'", "consqnum", "TOXIC", "orgid",
				OilGasTestData.ORG);
		MboSetRemote assessments = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", user);
		MboSetRemote hazards = assessment(assessments).getMboSet("PLUSGHAZRISK");
		for (int i = 0; i < 2; i++)
		{
			MboRemote row = hazards.add();
			row.setValue("hazarduid", hazard.getUniqueIDValue());
			row.setValue("hazardid", "H2S");
			row.setValue("plusgconsqid", consequence.getUniqueIDValue());
			row.setValue("consqnum", "TOXIC");
		}
		MXApplicationException e = assertThrows(MXApplicationException.class, assessments::save);
		assertEquals("plusgrsk#hazardConsqAlreadyExists", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aHazardTakesEachPrecautionOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote hazard = OilGasTestData.once(user, "HAZARD", "hazardid = 'H2S'", "hazardid", "H2S", "orgid", OilGasTestData.ORG);
		MboRemote gasTest = OilGasTestData.once(user, "PRECAUTION", "precautionid = 'GASTEST'", "precautionid", "GASTEST", "orgid",
				OilGasTestData.ORG);
		MboRemote breathing = OilGasTestData.once(user, "PRECAUTION", "precautionid = 'BA'", "precautionid", "BA", "orgid",
				OilGasTestData.ORG);
		MboSetRemote assessments = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", user);
		MboRemote row = assessment(assessments).getMboSet("PLUSGHAZRISK").add();
		row.setValue("hazarduid", hazard.getUniqueIDValue());
		row.setValue("hazardid", "H2S");
		MboSetRemote precautions = row.getMboSet("PLUSGHAZRISKPREC");
		for (MboRemote precaution : new MboRemote[] { gasTest, breathing })
			precautions.add().setValue("precautionuid", precaution.getUniqueIDValue());
		// the lookup offers the precautions of the hazard's organisation that belong to no site
		MboSetRemote offered = precautions.getMbo(0).getList("precautionid");
		offered.setWhere("precautionid = 'GASTEST'");
		assertEquals(1, offered.count());
		assessments.save();

		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> precautions.add().setValue("precautionuid", gasTest.getUniqueIDValue()));
		assertEquals("plusgrsk#precautionAlreadyExists", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aChosenHazardBringsItsPrecautionsOfTheAssessmentsSite() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote hazard = OilGasTestData.once(user, "HAZARD", "hazardid = 'CONFINED'", "hazardid", "CONFINED", "orgid", OilGasTestData.ORG);
		for (String[] precaution : new String[][] { { "VENT", OilGasTestData.SITE }, { "FARVENT", "OTHER" } })
		{
			OilGasTestData.once(user, "PRECAUTION", "precautionid = '" + precaution[0] + "'", "precautionid", precaution[0], "orgid",
					OilGasTestData.ORG, "siteid", precaution[1]);
			OilGasTestData.once(user, "HAZARDPREC", "precautionid = '" + precaution[0] + "'", "hazardid", "CONFINED", "precautionid",
					precaution[0], "orgid", OilGasTestData.ORG);
		}
		MboRemote row = assessment(MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", user)).getMboSet("PLUSGHAZRISK").add();
		row.setValue("hazarduid", hazard.getUniqueIDValue());

		MboSetRemote precautions = row.getMboSet("PLUSGHAZRISKPREC");
		assertEquals(1, precautions.count());
		assertEquals("VENT", precautions.getMbo(0).getString("precautionid"));
	}

	@Test
	void anEnvironmentalHazardTakesOnlyEnvironmentalControls() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote hazard = OilGasTestData.once(user, "HAZARD", "hazardid = 'SPILL'", "hazardid", "SPILL", "orgid", OilGasTestData.ORG,
				"envaspect", "1");
		OilGasTestData.once(user, "PRECAUTION", "precautionid = 'BUND'", "precautionid", "BUND", "orgid", OilGasTestData.ORG,
				"plusgenvctrl", "1");
		OilGasTestData.once(user, "PRECAUTION", "precautionid = 'BA'", "precautionid", "BA", "orgid", OilGasTestData.ORG);
		MboSetRemote precautions = hazard.getMboSet("$PRECAUTIONS", "HAZARDPREC", "hazardid = :hazardid and orgid = :orgid");
		precautions.add().setValue("precautionid", "BUND");

		MXApplicationException e = assertThrows(MXApplicationException.class, () -> precautions.add().setValue("precautionid", "BA"));
		assertEquals("plusghaz#onlyEnvCtrlPrecautionAllowed", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aHazardTakesOnlyAKnownPermitType() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGPERTYPE", "pertypenum = 'HOTWORK'", "pertypenum", "HOTWORK", "status", "ACTIVE");
		MboSetRemote hazards = MXServer.getMXServer().getMboSet("HAZARD", user);
		MboRemote hazard = hazards.add();
		hazard.setValue("hazardid", "HCLEAK");
		hazard.setValue("orgid", OilGasTestData.ORG, 11L);
		hazard.setValue("plusgpertypenum", "HOTWORK");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> hazard.setValue("plusgpertypenum", "NOSUCH"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anAssessmentUsedByAPermitStays() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote assessments = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", user);
		MboRemote assessment = assessment(assessments);
		assessments.save();
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		MboRemote permit = permits.add();
		permit.setValue("plusgriskassessid", assessment.getUniqueIDValue(), 11L);
		permits.save();

		MXApplicationException e = assertThrows(MXApplicationException.class, assessment::delete);
		assertEquals("plusgsystem#inUseByPermitToWork", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aConsequenceTakesEachLikelihoodOnceAndItsSeverityAndSequenceOnceInItsOrganisation() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote consequences = MXServer.getMXServer().getMboSet("PLUSGCONSQ", user);
		MboRemote burn = consequences.add();
		burn.setValue("consqnum", "BURN");
		burn.setValue("orgid", OilGasTestData.ORG);
		burn.setValue("severity", "MAJOR");
		burn.setValue("displaysequence", 3);
		burn.getMboSet("PLUSGRISKLIST").add().setValue("likelihood", "RARE");
		MboRemote again = burn.getMboSet("PLUSGRISKLIST").add();
		assertEquals("duplicateLikelihood", assertThrows(MXApplicationException.class, () -> again.setValue("likelihood", "RARE")).getErrorKey());
		consequences.save();

		MboRemote scald = MXServer.getMXServer().getMboSet("PLUSGCONSQ", user).add();
		scald.setValue("orgid", OilGasTestData.ORG);
		scald.setValue("severity", "MAJOR");
		assertEquals("DuplicatedDisplaySequence", assertThrows(MXApplicationException.class, () -> scald.setValue("displaysequence", 3)).getErrorKey());
	}

	@Test
	void aHazardNamesOnlyAKnownAssessmentAndProcedureAndClearsTheirIdsWithThem() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote assessment = OilGasTestData.once(user, "PLUSGRISKASSESS", "riskassessnum = 'RA-HZ'", "riskassessnum", "RA-HZ");
		OilGasTestData.once(user, "PLUSGPROCEDURE", "procnum = 'PROC-HZ'", "procnum", "PROC-HZ");
		MboRemote hazard = MXServer.getMXServer().getMboSet("HAZARD", user).add();
		hazard.setValue("orgid", OilGasTestData.ORG, 11L);
		for (String attribute : new String[] { "plusgriskassessnum", "plusgprocnum" })
			assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> hazard.setValue(attribute, "NOSUCH"), attribute).getErrorKey());
		hazard.setValue("plusgprocnum", "PROC-HZ");
		hazard.setValue("plusgriskassessnum", "RA-HZ");
		hazard.setValue("plusgriskassessid", assessment.getString("plusgriskassessid"));
		hazard.setValueNull("plusgriskassessnum");
		assertEquals(true, hazard.isNull("plusgriskassessid"));
	}

	@Test
	void anAssessmentIsPreparedByAPersonAndKeepsItsSpecificationsAndReviewActions() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote action = OilGasTestData.once(user, "PLUSGSTDACT", "stdactnum = 'RSK51'", "stdactnum", "RSK51");
		MboSetRemote assessments = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", user);
		MboRemote assessment = assessments.add();
		assessment.setValue("siteid", OilGasTestData.SITE);
		assertEquals("InvalidPerson", assertThrows(MXApplicationException.class, () -> assessment.setValue("preparedby", "NOBODY51")).getErrorKey());
		assessment.setValue("preparedby", user.getPersonId());
		MboRemote spec = assessment.getMboSet("PLUSGRISKASSESSSPEC").add();
		spec.setValue("assetattrid", "TEMP");
		MboRemote review = assessment.getMboSet("PLUSGRISKREVACT").add();
		review.setValue("plusgstdactid", action.getString("plusgstdactid"));
		review.getMboSet("PLUSGRISKREVITEM").add();
		assessments.save();
		assertEquals(assessment.getString("riskassessnum"), spec.getString("riskassessnum"));
		assertEquals(1, review.getMboSet("PLUSGOPERACTION").count());
	}
}
