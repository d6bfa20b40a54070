package com.ibm.tivoli.maximo.oilandgas.plusgstdact;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** Who does a location's review action, and its standard action group (PlusGFldStdActActionBy, -ActionByGroup, -StdActGrpNum). */
class PlusGFldStdActActionByTest
{
	@Test
	void aReviewActionIsDoneByAPersonOrAGroupAndItsGroupIsAKnownOne() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote person = OilGasTestData.once(user, "PERSON", "personid = 'SAABY'", "personid", "SAABY");
		MboRemote crew = OilGasTestData.once(user, "PERSONGROUP", "persongroup = 'SAAGRP'", "persongroup", "SAAGRP");
		OilGasTestData.once(user, "PLUSGSTDACTGRP", "stdactgrpnum = 'SAAG'", "stdactgrpnum", "SAAG");
		MboRemote location = OilGasTestData.once(user, "LOCATIONS", "location = 'SAA-LOC'", "location", "SAA-LOC", "orgid", OilGasTestData.ORG,
				"siteid", OilGasTestData.SITE);
		MboRemote action = location.getMboSet("PLUSGLOCREVACT").add();
		pick(action, "actionby", person);
		assertEquals(person.getLong("personuid"), action.getLong("actionbyid"));
		pick(action, "actionbygroup", crew);
		assertEquals(true, action.isNull("actionby"));
		assertEquals(true, action.isNull("actionbyid"));
		MXException e = assertThrows(MXException.class, () -> action.setValue("actionby", "NOBODY"));
		assertEquals("person#InvalidPerson", e.getErrorGroup() + "#" + e.getErrorKey());
		action.setValue("stdactgrpnum", "SAAG", 2L);
		e = assertThrows(MXException.class, () -> action.setValue("stdactgrpnum", "NONE", 2L));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
