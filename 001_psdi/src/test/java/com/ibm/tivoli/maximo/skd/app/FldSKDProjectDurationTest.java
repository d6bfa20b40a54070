package com.ibm.tivoli.maximo.skd.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;

class FldSKDProjectDurationTest
{
	@Test
	void durationMovesTheEndDateFromTheStart() throws Exception
	{
		MboRemote project = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo()).add();
		project.setValue("name", "DURATION");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		project.setValue("startdateacm", f.parse("2024-03-01 09:00"));
		project.setValue("duration", 3);
		assertEquals(f.parse("2024-03-04 09:00"), project.getDate("enddateacm"));
	}
}
