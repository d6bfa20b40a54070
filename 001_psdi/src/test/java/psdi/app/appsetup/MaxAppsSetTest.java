package psdi.app.appsetup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.server.MXServer;
import psdi.util.MXException;

class MaxAppsSetTest
{
	/** The host holds no licence, so no application is valid: the filter lists none and the query is refused. */
	@Test
	void withoutALicenceTheApplicationListIsRefused() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MaxAppsSet listed = (MaxAppsSet) server.getMboSet("MAXAPPS", server.getSystemUserInfo());
		assertEquals("app in () or apptype = 'OS'", listed.getUserPrefWhere());
		MXException e = assertThrows(MXException.class, () -> listed.count());
		assertEquals("sql", e.getErrorKey());
	}
}
