package psdi.security;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.server.MXServer;

class ConnectionKeyLightTest
{
	@Test
	void theLightKeyOfAPreviewSessionIsInPreview() throws Exception
	{
		MXServer.getMXServer();
		UserInfo preview = new UserInfo("PREVIEWER", "PREVIEWER", null, null)
		{
			@Override
			public boolean isPreview()
			{
				return true;
			}
		};
		assertTrue(new ConnectionKey(preview).getConKeyLight().isPreview());
	}
}
