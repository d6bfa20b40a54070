package psdi.app.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class LocationTest
{
	/** A site has one holding location; a storeroom is made in the storerooms' set only; an operating location gets its operating record. */
	@Test
	void locationTypesFollowTheSiteAndTheSet() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", user);
		MboRemote holding = locations.add();
		holding.setValue("location", "LTHOLD");
		holding.setValue("siteid", "LTSITE");
		holding.setValue("type", "HOLDING");
		locations.save();
		MboRemote bay = locations.add();
		bay.setValue("location", "LTBAY");
		bay.setValue("siteid", "LTSITE");
		assertEquals("oneholdinglocpersite", assertThrows(MXApplicationException.class, () -> bay.setValue("type", "HOLDING")).getErrorKey());
		assertEquals("NotValidNonStoreType", assertThrows(MXApplicationException.class, () -> bay.setValue("type", "STOREROOM")).getErrorKey());
		bay.setValue("type", "OPERATING");
		locations.save();
		assertEquals(1, bay.getMboSet("LOCOPER").count());
	}
}
