package psdi.app.person;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class PersonTest
{
	/** A person's primary e-mail address and phone are their primary EMAIL and PHONE records; an address that another person has is refused. */
	@Test
	void thePrimaryAddressAndPhoneAreThePersonsPrimaryRecords() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote people = MXServer.getMXServer().getMboSet("PERSON", user);
		MboRemote ann = people.add();
		ann.setValue("personid", "PTANN");
		ann.setValue("primaryemail", "pt.ann@example.org");
		ann.setValue("primaryphone", "555-0101");
		people.save();
		MboRemote bob = people.add();
		bob.setValue("personid", "PTBOB");
		assertEquals("duplicatekey", assertThrows(MXApplicationException.class, () -> bob.setValue("primaryemail", "PT.Ann@example.org")).getErrorKey());
		// a first address cleared and another typed: the other one is the primary record saved
		bob.setValue("primaryemail", "pt.bob@example.org");
		bob.setValueNull("primaryemail");
		bob.setValue("primaryemail", "pt.robert@example.org");
		people.save();

		MboSetRemote again = MXServer.getMXServer().getMboSet("PERSON", user);
		again.setWhere("personid = 'PTANN'");
		MboRemote read = again.getMbo(0);
		assertEquals("pt.ann@example.org", read.getString("primaryemail"));
		MboSetRemote bobs = MXServer.getMXServer().getMboSet("PERSON", user);
		bobs.setWhere("personid = 'PTBOB'");
		assertEquals("pt.robert@example.org", bobs.getMbo(0).getString("primaryemail"));
		read.setValue("primaryphone", "555-0199");
		again.save();
		MboSetRemote phones = read.getMboSet("PHONE");
		assertEquals(1, phones.count());
		assertEquals("555-0199", phones.getMbo(0).getString("phonenum"));
	}
}
