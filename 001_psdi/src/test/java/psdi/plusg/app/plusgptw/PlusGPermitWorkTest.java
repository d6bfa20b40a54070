package psdi.plusg.app.plusgptw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Permits to work (J1): approval and activation. */
class PlusGPermitWorkTest
{
	private static UserInfo user;

	@BeforeAll
	static void approvalsRequiredAtTheOrganisation() throws Exception
	{
		user = OilGasTestData.user();
		OilGasTestData.once(user, "MAXVARS", "varname = 'PLUSGPTWAPPRREQ'", "varname", "PLUSGPTWAPPRREQ", "varvalue", "1",
				"orgid", OilGasTestData.ORG);
		MboRemote person = OilGasTestData.once(user, "PERSON", "personid = '" + user.getPersonId() + "'");
		person.setValue("plusgperissueauth", true);
		person.getThisMboSet().save();
	}

	private static PlusGPermitWorkRemote draftPermit(MboSetRemote permits) throws Exception
	{
		PlusGPermitWorkRemote permit = (PlusGPermitWorkRemote) permits.add();
		permit.setValue("description", "Hot work on the separator");
		permit.setValue("orgid", OilGasTestData.ORG);
		permit.setValue("siteid", OilGasTestData.SITE);
		permit.setValue("permitvalidity", 8);
		permit.setValue("permitunits", "HOURS");
		permits.save();
		permit.changeStatus("DRAFT", MXServer.getMXServer().getDate(), "");
		return permit;
	}

	@Test
	void approvalWithoutApproversIsRefused() throws Exception
	{
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		PlusGPermitWorkRemote permit = draftPermit(permits);
		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> permit.changeStatus("APPR", MXServer.getMXServer().getDate(), ""));
		assertEquals("plusgptw#approvalRequired", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void activationAcceptsEveryIssueAndAcceptance() throws Exception
	{
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		PlusGPermitWorkRemote permit = draftPermit(permits);
		MboRemote approval = permit.getMboSet("PLUSGPERWORKAPPR").add();
		approval.setValue("personid", user.getPersonId());
		approval.setValue("approved", true);
		permits.save();
		permit.changeStatus("APPR", MXServer.getMXServer().getDate(), "");
		MboRemote issue = permit.getMboSet("PLUSGPERWORKISS").add();
		issue.setValue("personid", user.getPersonId());
		issue.setValue("issued", true);
		issue.setValue("startdate", new Date(System.currentTimeMillis() - 3600000L));
		permits.save();
		permit.changeStatus("ISSUED", MXServer.getMXServer().getDate(), "");
		MboRemote acceptance = permit.getMboSet("PLUSGPERWORKACC").add();
		acceptance.setValue("personid", user.getPersonId());
		acceptance.setValue("accepted", true);
		permits.save();

		permit.changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		permits.save();
		assertEquals("ACTIVE", permit.getString("status"));
		assertEquals(1, permit.getMboSet("PLUSGPERWORKISS").getMbo(0).getInt("isaccepted"));
		assertEquals(1, permit.getMboSet("PLUSGPERWORKACC").getMbo(0).getInt("isaccepted"));
	}
}
