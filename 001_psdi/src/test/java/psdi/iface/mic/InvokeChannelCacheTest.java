package psdi.iface.mic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

class InvokeChannelCacheTest
{
	@Test
	void reloadedCacheGivesEachChannelItsEndpointAndStructure() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote channels = server.getMboSet("MAXIFACEINVOKE", server.getSystemUserInfo());
		MboRemote channel = channels.add();
		channel.setValue("ifacename", "GETWEATHER");
		channel.setValue("intobjectname", "MXWEATHER");
		channel.setValue("endpointname", "WEATHERAPI");
		channel.setValue("processresponse", true);
		channels.save();
		server.reloadMaximoCache("INVKENGINE", true);

		InvokeInfo info = InvokeChannelCache.getInstance().getInvokeInfo("GETWEATHER");
		assertEquals("WEATHERAPI", info.getEndPointName());
		assertEquals("MXWEATHER", info.getMosName());
		assertEquals(true, info.processResponse());
		assertNull(InvokeChannelCache.getInstance().getInvokeChannel("NOSUCH"));
	}
}
