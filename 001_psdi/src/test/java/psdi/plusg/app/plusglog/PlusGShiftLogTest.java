package psdi.plusg.app.plusglog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Shift logs (J7): a shift ends after it starts. */
class PlusGShiftLogTest
{
	@Test
	void aShiftEndingBeforeItStartsIsRefused() throws Exception
	{
		MboSetRemote logs = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", OilGasTestData.user());
		PlusGShiftLogRemote log = (PlusGShiftLogRemote) logs.add();
		log.setValue("shiftnum", "NIGHT7");
		log.setValue("startdate", new Date(1717279200000L));
		log.setValue("finishdate", new Date(1717250400000L));
		MXApplicationException e = assertThrows(MXApplicationException.class, log::compareDates);
		assertEquals("plusglog#invalidDate", e.getErrorGroup() + "#" + e.getErrorKey());
		log.setValue("finishdate", new Date(1717308000000L));
		log.compareDates();
	}
}
