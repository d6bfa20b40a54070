package psdi.app.inventory.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.app.location.LocationSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class TransferCurItemTest
{
	private static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		set.save();
		return mbo;
	}

	/** A transfer into a storeroom that holds the item debits the item's control account and takes its bin; a staging bin is refused. */
	@Test
	void aTransferTakesTheDestinationsAccountAndBin() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		LocationSet stores = (LocationSet) server.getMboSet("LOCATIONS", user);
		stores.setStoreroom();
		add(stores, "location", "TCEAST", "siteid", "TCSITE", "controlacc", "6000-200");
		add(server.getMboSet("INVENTORY", user), "itemnum", "TCBOLT", "itemsetid", "TCSET", "location", "TCEAST", "siteid", "TCSITE", "binnum", "E-1",
				"controlacc", "6100-200");
		add(server.getMboSet("INVBALANCES", user), "itemnum", "TCBOLT", "itemsetid", "TCSET", "location", "TCEAST", "siteid", "TCSITE", "binnum", "E-1");
		add(server.getMboSet("INVBALANCES", user), "itemnum", "TCBOLT", "itemsetid", "TCSET", "location", "TCEAST", "siteid", "TCSITE", "binnum", "STAGE",
				"stagingbin", "1");
		MboRemote transfer = server.getMboSet("TRANSFERCURITEM", user).add();
		transfer.setValue("itemnum", "TCBOLT");
		transfer.setValue("itemsetid", "TCSET");
		transfer.setValue("tositeid", "TCSITE");
		transfer.setValue("tostoreloc", "TCEAST");
		assertEquals("6100-200", transfer.getString("gldebitacct"));
		assertEquals("E-1", transfer.getString("tobin"));
		assertEquals("CannotUseStagingBin", assertThrows(MXApplicationException.class, () -> transfer.setValue("tobin", "STAGE")).getErrorKey());
	}
}
