package psdi.app.location;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class LocationMboEventListenerTest
{
	@Test
	void committedLocationChangeRefreshesTheLocationCache() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		// the host's part: the listener registered on the location records' events
		MXServer.getEventTopicTree().register("maximo.locations", new LocationMboEventListener());
		MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", user);
		MboRemote room = locations.add();
		room.setValue("location", "PUMPRM1");
		room.setValue("siteid", "LCSITE");
		room.setValue("description", "Pump room");
		locations.save();
		assertEquals("Pump room", LocationCache.getInstance().getDescForLocSite("LCSITE", "PUMPRM1", user));
		// a user of another language than the base one gets the base description too
		UserInfo german = MXServer.getMXServer().getUserInfo("LCUSER");
		german.setLangCode("DE");
		assertEquals("Pump room", LocationCache.getInstance().getDescForLocSite("LCSITE", "PUMPRM1", german));

		room.setValue("description", "Pump and valve room");
		locations.save();
		assertEquals("Pump and valve room", LocationCache.getInstance().getDescForLocSite("LCSITE", "PUMPRM1", user));

		room.delete();
		locations.save();
		assertEquals(null, LocationCache.getInstance().getDescForLocSite("LCSITE", "PUMPRM1", user));
	}
}
