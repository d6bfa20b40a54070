package psdi.common.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

class AttributeNodeTest
{
	@Test
	void aFormulaAttributeReadsTheObjectFormulaOfTheRecord() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote formulas = server.getMboSet("OBJECTFORMULA", server.getSystemUserInfo());
		MboRemote formula = formulas.add();
		formula.setValue("objectname", "FORMULAASSET");
		formula.setValue("formulaname", "DOUBLEAGE");
		formula.setValue("formula", "AGEMONTHS * 2");
		formulas.save();
		MboRemote asset = server.getMboSet("FORMULAASSET", server.getSystemUserInfo()).add();
		asset.setValue("assetnum", "PUMP9");
		asset.setValue("agemonths", 4);

		assertEquals(8.0, ((AttributeNode) AttributeNode.createNode(":exp$doubleage")).getDouble(asset));
		assertEquals(4, ((AttributeNode) AttributeNode.createNode(":agemonths")).getInt(asset));
		assertEquals("badattribute", assertThrows(MXException.class,
				() -> ((AttributeNode) AttributeNode.createNode(":exp$tripleage")).getInt(asset)).getErrorKey());
	}
}
