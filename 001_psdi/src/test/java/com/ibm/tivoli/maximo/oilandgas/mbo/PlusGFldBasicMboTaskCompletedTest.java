package com.ibm.tivoli.maximo.oilandgas.mbo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;

/** The completion of a review action (PlusGFldBasicMboTaskCompleted). */
class PlusGFldBasicMboTaskCompletedTest
{
	@Test
	void aCompletedActionIsStampedWithTheDateThatUncheckingClears() throws Exception
	{
		MboRemote location = OilGasTestData.once(OilGasTestData.user(), "LOCATIONS", "location = 'TCT-LOC'", "location", "TCT-LOC", "orgid",
				OilGasTestData.ORG, "siteid", OilGasTestData.SITE);
		MboRemote action = location.getMboSet("PLUSGLOCREVACT").add();
		action.setValue("completed", true);
		assertEquals(false, action.isNull("completeddate"));
		action.setValue("completed", false);
		assertEquals(true, action.isNull("completeddate"));
	}
}
