package psdi.plusg.app.plusglgbk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Log books: their dates can be cleared, and one that a shift log is kept in stays. */
class PlusGLogBookTest
{
	@Test
	void aLogBooksDatesCanBeClearedAndOneUsedByAShiftLogCannotBeDeleted() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSGLOGBOOK", user);
		MboRemote book = books.add();
		book.setValue("logbooknum", "LB7");
		book.setValue("siteid", OilGasTestData.SITE);
		book.setValue("startdate", new Date(1717250400000L));
		book.setValue("finishdate", new Date(1717279200000L));
		book.setValueNull("startdate");
		book.setValue("startdate", new Date(1717250400000L));
		book.setValueNull("finishdate");
		books.save();
		MboSetRemote logs = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", user);
		MboRemote log = logs.add();
		log.setValue("shiftnum", "SL7");
		log.setValue("logbooknum", "LB7");
		log.setValue("siteid", OilGasTestData.SITE);
		logs.save();

		MXApplicationException e = assertThrows(MXApplicationException.class, book::delete);
		assertEquals("plusgsystem#inUseByShiftLog", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
