package psdi.app.contract.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class ContractTest
{
	private static void add(String object, String... attrValues) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		set.save();
	}

	/** A contract's type brings its property defaults, locked when not editable; its total cost is also kept in the base currency. */
	@Test
	void aContractTakesItsTypesDefaultsAndItsBaseCost() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		add("ORGANIZATION", "orgid", "KTORG", "basecurrency1", "EUR");
		add("EXCHANGE", "currencycode", "USD", "currencycodeto", "EUR", "exchangerate", "0.9", "enterdate", "2020-01-01", "orgid", "KTORG");
		add("PROPERTYDEFAULT", "contracttype", "LEASE", "propertyid", "DESCRIPTION", "defaultvalue", "Leased", "editable", "0", "orgid", "KTORG");
		MboRemote contract = MXServer.getMXServer().getMboSet("CONTRACT", user).add();
		contract.setValue("contractnum", "KT1");
		contract.setValue("orgid", "KTORG");
		contract.setValue("currencycode", "JPY");
		assertEquals("noexchangerate", assertThrows(MXApplicationException.class, () -> contract.setValue("totalcost", "1000")).getErrorKey());
		contract.setValue("currencycode", "USD");
		contract.setValue("totalcost", "1000");
		contract.setValue("contracttype", "LEASE");
		assertEquals(900, contract.getDouble("totalbasecost"), 0.001);
		assertEquals("Leased", contract.getString("description"));
		assertTrue(contract.getMboValueData("description").isReadOnly());
	}
}
