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
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Certifications. */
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

	@Test
	void aCertificatesFurtherLocationsAreKnownOnesOtherThanItsOwnOnceEachAndItsConsentsAreNumberedAsTasks() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote own = OilGasTestData.once(user, "LOCATIONS", "location = 'CERT51A'", "location", "CERT51A", "siteid", OilGasTestData.SITE);
		MboRemote other = OilGasTestData.once(user, "LOCATIONS", "location = 'CERT51B'", "location", "CERT51B", "siteid", OilGasTestData.SITE);
		MboSetRemote certs = MXServer.getMXServer().getMboSet("PLUSGCERT", user);
		MboRemote cert = certs.add();
		cert.setValue("siteid", OilGasTestData.SITE);
		assertEquals("mainLocationNotFilled", assertThrows(MXApplicationException.class, () -> cert.getMboSet("PLUSGCERTLOCATIONS").add()).getErrorKey());
		cert.setValue("locationsid", own.getString("locationsid"), 11L);
		MboRemote further = cert.getMboSet("PLUSGCERTLOCATIONS").add();
		assertEquals("sameLocationAsCert", assertThrows(MXApplicationException.class, () -> further.setValue("locationsid", own.getString("locationsid"))).getErrorKey());
		further.setValue("locationsid", other.getString("locationsid"));
		MboRemote twice = cert.getMboSet("PLUSGCERTLOCATIONS").add();
		assertEquals("alreadyAssociated", assertThrows(MXApplicationException.class, () -> twice.setValue("locationsid", other.getString("locationsid"))).getErrorKey());

		MboSetRemote consents = cert.getMboSet("$consents", "PLUSGCERTCONSENT", "plusgcertid = :plusgcertid");
		assertEquals(10, consents.add().getInt("consentnum"));
		assertEquals(20, consents.add().getInt("consentnum"));
	}

	@Test
	void aCertificatesConsentTakesTheCertificateAndItsSite() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote certs = MXServer.getMXServer().getMboSet("PLUSGCERT", user);
		MboRemote cert = certs.add();
		cert.setValue("siteid", OilGasTestData.SITE);
		MboRemote consent = cert.getMboSet("PLUSGCERTCONSENT").add();
		assertEquals(cert.getString("plusgcertid") + "@" + OilGasTestData.SITE, consent.getString("plusgcertid") + "@" + consent.getString("siteid"));
		certs.save();
		assertEquals(1, cert.getMboSet("PLUSGCERTCONSENT").count());
	}
}
