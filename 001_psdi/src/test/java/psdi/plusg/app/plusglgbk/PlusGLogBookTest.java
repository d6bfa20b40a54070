package psdi.plusg.app.plusglgbk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Log books (J7): one that a shift log is kept in stays. */
class PlusGLogBookTest
{
	@Test
	void aLogBookUsedByAShiftLogCannotBeDeleted() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote books = MXServer.getMXServer().getMboSet("PLUSGLOGBOOK", user);
		MboRemote book = books.add();
		book.setValue("logbooknum", "LB7");
		book.setValue("siteid", OilGasTestData.SITE);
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
