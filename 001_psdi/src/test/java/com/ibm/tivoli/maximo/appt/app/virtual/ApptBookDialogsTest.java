package com.ibm.tivoli.maximo.appt.app.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class ApptBookDialogsTest
{
	@Test
	void aBookOnACalendarNeedsAShiftAndItsDialogsApplyWindowsToTheDaysChosenAndChangeItsStatus() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote books = MXServer.getMXServer().getMboSet("APPTBOOK", user);
		MboRemote book = books.add();
		book.setValue("apptbookname", "DIALOGS");
		book.setValue("orgid", "DLGORG");
		book.setValue("workzone", "EAST", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		book.setValue("calnum", "DAY");
		book.setValue("startdate", "2099-05-01");
		book.setValue("enddate", "2099-05-31");
		MXApplicationException e = assertThrows(MXApplicationException.class, books::save);
		assertEquals("system#null", e.getErrorGroup() + "#" + e.getErrorKey());
		book.setValue("shiftnum", "DAYS", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		MboRemote window = book.getMboSet("APPTBKWINDOWS").add();
		window.setValue("windowname", "AM");
		window.setValue("starttime", "08:00:00");
		window.setValue("endtime", "12:00:00");
		window.setValue("apptavail", 2);
		window.setValue("effectivestart", "2099-05-01");
		books.save();

		MboSetRemote range = book.getMboSet("APPTWINDOWSRANGE");
		MboRemote days = range.add();
		assertEquals("2099-05-01", days.getString("startdate"));
		days.setValue("useapptbookdates", "SetRange");
		days.setValue("startdate", "2099-05-10");
		days.setValue("enddate", "2099-05-11");
		((ApptWindowsRangeSetRemote) range).applyApptWindows();
		books.save();
		assertEquals(2, book.getMboSet("APPTBKWINDOWAVAIL").count());

		MboSetRemote status = book.getMboSet("APPTBOOKCHANGESTATUS");
		MboRemote change = status.add();
		change.setValue("status", "ACTIVE");
		change.setValue("statdate", new Date());
		((NonPersistentMboSetRemote) status).execute();
		MboSetRemote saved = MXServer.getMXServer().getMboSet("APPTBOOK", user);
		saved.setWhere("apptbookname = 'DIALOGS'");
		assertEquals("ACTIVE", saved.getMbo(0).getString("status"));
	}

	@Test
	void aSetRangeReachingPastTheBooksDatesIsCutToTheBooksDates() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote books = MXServer.getMXServer().getMboSet("APPTBOOK", user);
		MboRemote book = books.add();
		book.setValue("apptbookname", "RANGECUT");
		book.setValue("orgid", "DLGORG");
		book.setValue("calnum", "DAY");
		book.setValue("shiftnum", "DAYS", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		book.setValue("startdate", "2099-05-01");
		book.setValue("enddate", "2099-05-31");
		MboRemote window = book.getMboSet("APPTBKWINDOWS").add();
		window.setValue("windowname", "AM");
		window.setValue("starttime", "08:00:00");
		window.setValue("endtime", "12:00:00");
		window.setValue("apptavail", 2);
		books.save();

		MboSetRemote range = book.getMboSet("APPTWINDOWSRANGE");
		MboRemote days = range.add();
		days.setValue("useapptbookdates", "SetRange");
		days.setValue("startdate", "2099-04-28");
		days.setValue("enddate", "2099-05-02");
		((ApptWindowsRangeSetRemote) range).applyApptWindows();
		assertEquals("2099-05-01", days.getString("startdate"));
		days.setValue("startdate", "2099-05-30");
		days.setValue("enddate", "2099-06-03");
		((ApptWindowsRangeSetRemote) range).applyApptWindows();
		assertEquals("2099-05-31", days.getString("enddate"));
		books.save();
		assertEquals(4, book.getMboSet("APPTBKWINDOWAVAIL").count());
	}
}
