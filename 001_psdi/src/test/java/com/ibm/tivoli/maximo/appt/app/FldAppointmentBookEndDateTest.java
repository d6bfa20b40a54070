package com.ibm.tivoli.maximo.appt.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class FldAppointmentBookEndDateTest
{
	@Test
	void endBeforeStartIsRefusedAndAnEndOutsideTheCalendarToo() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote calendars = server.getMboSet("CALENDAR", server.getSystemUserInfo());
		MboRemote calendar = calendars.add();
		calendar.setValue("orgid", "APPTORG");
		calendar.setValue("calnum", "DAY");
		calendar.setValue("startdate", "2099-01-01");
		calendar.setValue("enddate", "2099-12-31");
		calendars.save();
		MboRemote book = server.getMboSet("APPTBOOK", server.getSystemUserInfo()).add();
		book.setValue("apptbookname", "REPAIRS");
		book.setValue("orgid", "APPTORG");
		book.setValue("calnum", "DAY");
		book.setValue("startdate", "2099-03-10");

		MXApplicationException e = assertThrows(MXApplicationException.class, () -> book.setValue("enddate", "2099-03-05"));
		assertEquals("calendar/startenddate", e.getErrorGroup() + "/" + e.getErrorKey());
		book.setValue("enddate", "2099-06-30");
		e = assertThrows(MXApplicationException.class, () -> book.setValue("enddate", "2100-01-15"));
		assertEquals("apptbook/datesoutofcalendarrange", e.getErrorGroup() + "/" + e.getErrorKey());
		assertEquals("2099-06-30", book.getString("enddate"));
	}
}
