package com.ibm.tivoli.maximo.map.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class AuditLBSLocationFilterTest
{
	@Test
	void theLocationHistoryGoesBackTwelveHoursAndNoMoreThanTwoDaysAndAMapTipNamesAKnownObject() throws Exception
	{
		MboRemote filter = MXServer.getMXServer().getMboSet("AUDITLBSLOCATIONFILTER", MXServer.getMXServer().getSystemUserInfo()).add();
		assertEquals(12.0, filter.getDouble("minushours"));
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> filter.setValue("minushours", 49));
		assertEquals("mapcontrol#invalidminushours", e.getErrorGroup() + "#" + e.getErrorKey());
		filter.setValue("minushours", 48);

		MboRemote tip = MXServer.getMXServer().getMboSet("MAPTIP", MXServer.getMXServer().getSystemUserInfo()).add();
		e = assertThrows(MXApplicationException.class, () -> tip.setValue("objectname", "NOSUCHOBJECT"));
		assertEquals("common#InvalidObjectName", e.getErrorGroup() + "#" + e.getErrorKey());
		tip.setValue("objectname", "ASSET");
	}
}
