package psdi.iface.app.coa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class MaxCOAProcessTest
{
	static void add(String object, String... attrValues) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		set.save();
	}

	static StructureData message(String columns) throws Exception
	{
		return new StructureData(new SAXBuilder().build(new StringReader(
				"<SyncMXCOA><MXCOASet><CHARTOFACCOUNTS>" + columns + "</CHARTOFACCOUNTS></MXCOASet></SyncMXCOA>")));
	}

	@Test
	void accountWithoutGLAccountIsBuiltFromItsComponentsAndFoundAgain() throws Exception
	{
		add("GLCONFIGURE", "orgid", "COAORG", "glorder", "0", "displaylength", "4", "delimiter", "-");
		add("GLCONFIGURE", "orgid", "COAORG", "glorder", "1", "displaylength", "3", "delimiter", "-");
		add("GLCONFIGURE", "orgid", "COAORG", "glorder", "2", "displaylength", "3");
		add("MAXINTOBJECT", "intobjectname", "MXCOA");
		add("MAXINTOBJDETAIL", "intobjectname", "MXCOA", "objectname", "CHARTOFACCOUNTS", "objectorder", "1",
				"keycolumns", "GLACCOUNT,ORGID");
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();

		new MaxCOAProcess().processExternalData(message("<GLCOMP01>6100</GLCOMP01><GLCOMP02>200</GLCOMP02>"
				+ "<GLCOMP03>300</GLCOMP03><ACCOUNTNAME>Pump repairs</ACCOUNTNAME><ORGID>COAORG</ORGID>"), "MXCOA", user);
		// the second message names the same components: it updates the account built the first time
		new MaxCOAProcess().processExternalData(message("<GLCOMP01>6100</GLCOMP01><GLCOMP02>200</GLCOMP02>"
				+ "<GLCOMP03>300</GLCOMP03><ACCOUNTNAME>Pump and valve repairs</ACCOUNTNAME><ORGID>COAORG</ORGID>"), "MXCOA", user);
		// components after a gap are ignored: the missing segments stay open
		new MaxCOAProcess().processExternalData(message("<GLCOMP01>6200</GLCOMP01><GLCOMP03>900</GLCOMP03>"
				+ "<ACCOUNTNAME>Open</ACCOUNTNAME><ORGID>COAORG</ORGID>"), "MXCOA", user);

		MboSetRemote accounts = MXServer.getMXServer().getMboSet("CHARTOFACCOUNTS", user);
		accounts.setWhere("orgid = 'COAORG'");
		accounts.setOrderBy("glaccount");
		assertEquals(2, accounts.count());
		assertEquals("6100-200-300", accounts.getMbo(0).getString("glaccount"));
		assertEquals("Pump and valve repairs", accounts.getMbo(0).getString("accountname"));
		assertEquals("6200-???-???", accounts.getMbo(1).getString("glaccount"));
	}
}
