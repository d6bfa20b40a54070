package psdi.app.po;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class POFieldsTest
{
	@Test
	void aPOsTypeFollowsItsReleaseAndItsLinesTakeOneNumberEachATolerancePerCentAndACostSplit() throws Exception
	{
		MboRemote po = MXServer.getMXServer().getMboSet("PO", MXServer.getMXServer().getSystemUserInfo()).add();
		po.setValue("ponum", "FLDPO1");
		po.setValue("revisionnum", 0);
		assertEquals("notvalidpotype", assertThrows(MXApplicationException.class, () -> po.setValue("potype", "REL")).getErrorKey());
		po.setValue("potype", "STD");

		MboRemote first = po.getMboSet("POLINE").add();
		first.setValue("polinenum", 1);
		first.setValue("orderqty", 20);
		first.setValue("linecost", 400);
		first.setValue("receipttolerance", 5);
		assertEquals(1, first.getDouble("receipttolqty"), 0.001);
		MboRemote second = po.getMboSet("POLINE").add();
		assertEquals("sameLineNumber", assertThrows(MXApplicationException.class, () -> second.setValue("polinenum", 1)).getErrorKey());
		second.setValue("linecost", 500);
		second.setValue("receipttolerance", 10);
		assertEquals(50, second.getDouble("receipttolamt"), 0.001);

		MboRemote share = first.getMboSet("POCOST").add();
		share.setValue("percentage", 30);
		assertEquals(6, share.getDouble("quantity"), 0.001);
		assertEquals(120, share.getDouble("linecost"), 0.001);
	}
}
