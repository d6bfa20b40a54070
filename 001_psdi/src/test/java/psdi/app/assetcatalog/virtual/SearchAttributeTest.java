package psdi.app.assetcatalog.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;
import psdi.server.MXServer;

class SearchAttributeTest
{
	/** An attribute chosen for a search brings its data type, and only the value field of that type stays open. */
	@Test
	void aChosenAttributeOpensTheValueOfItsType() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote attributes = server.getMboSet("ASSETATTRIBUTE", server.getSystemUserInfo());
		MboRemote size = attributes.add();
		size.setValue("assetattrid", "SATSIZE");
		size.setValue("datatype", "NUMERIC");
		attributes.save();
		MboRemote row = server.getMboSet("SEARCHATTRIBUTE", server.getSystemUserInfo()).add();
		for (MboValueListener field : ((Mbo) row).getMboValue("assetattrid").getMboValueListeners())
			if (field instanceof MAXTableDomain)
				((MAXTableDomain) field).setValueFromLookup(size);
		assertEquals("SATSIZE", row.getString("assetattrid"));
		assertEquals("NUMERIC", row.getString("datatype"));
		assertFalse(row.getMboValueData("numvalue").isReadOnly());
		assertTrue(row.getMboValueData("alnvalue").isReadOnly());
	}
}
