package psdi.plusg.app.plusgproc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Operating procedures: an ACTIVE procedure can no longer change. */
class PlusGProcedureTest
{
	@Test
	void anActiveProcedureIsReadOnly() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote procedures = MXServer.getMXServer().getMboSet("PLUSGPROCEDURE", user);
		MboRemote procedure = procedures.add();
		procedure.setValue("procnum", "ISO9");
		procedure.setValue("description", "Isolate the pump");
		procedures.save();
		assertFalse(procedure.isFieldFlagSet("description", MboConstants.READONLY));
		((PlusGProcedureRemote) procedure).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		procedures.save();

		procedures = MXServer.getMXServer().getMboSet("PLUSGPROCEDURE", user);
		procedures.setWhere("procnum = 'ISO9'");
		MboRemote active = procedures.getMbo(0);
		assertEquals(user.getPersonId(), active.getString("createdby"));
		for (String attribute : new String[] { "procnum", "description", "summary", "owner", "startdate" })
			assertTrue(active.isFieldFlagSet(attribute, MboConstants.READONLY), attribute);
		assertThrows(MXException.class, () -> active.setValue("summary", "changed"));
	}
}
