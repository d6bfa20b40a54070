package psdi.plusg.app.plusgcert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Certifications (J4). */
class PlusGCertTest
{
	@Test
	void aDraftCertificateCannotBeCompletedAndItsExtensionsAreStamped() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote certs = MXServer.getMXServer().getMboSet("PLUSGCERT", user);
		PlusGCertRemote cert = (PlusGCertRemote) certs.add();
		cert.setValue("description", "Pressure vessel certificate");
		cert.setValue("orgid", OilGasTestData.ORG);
		cert.setValue("siteid", OilGasTestData.SITE);
		certs.save();
		assertEquals("DRAFT", cert.getString("status"));

		MXException e = assertThrows(MXException.class, () -> cert.changeStatus("COMP", MXServer.getMXServer().getDate(), ""));
		assertEquals("plusgsystem#invalidStatusChange", e.getErrorGroup() + "#" + e.getErrorKey());

		MboRemote extension = cert.getMboSet("PLUSGCERTEXTEND").add();
		assertEquals(user.getPersonId(), extension.getString("changedby"));
		assertFalse(extension.isNull("changedate"));
		assertEquals(1, extension.getInt("extnum"));
	}
}
