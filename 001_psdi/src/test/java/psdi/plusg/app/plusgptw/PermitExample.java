package psdi.plusg.app.plusgptw;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The host's part of the O&G permit to work: the organisation EAGLENA requires approvals
 * (PLUSGPTWAPPRREQ), the user's person may issue permits, and a permit with the description and
 * validity in hours given is drafted. Its approval without an approver is tried (refused), then
 * it is approved, issued and accepted by the person and made active; each status is saved and the
 * permit opened again, as a user does. Prints the permit and its status history.
 * Arguments: description, validity in hours.
 */
public class PermitExample
{
	private static UserInfo user;

	public static void main(String[] args) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		user = OilGasTestData.user();
		OilGasTestData.once(user, "MAXVARS", "varname = 'PLUSGPTWAPPRREQ'", "varname", "PLUSGPTWAPPRREQ", "varvalue", "1",
				"orgid", OilGasTestData.ORG);
		MboRemote person = OilGasTestData.once(user, "PERSON", "personid = '" + user.getPersonId() + "'");
		person.setValue("plusgperissueauth", true);
		person.getThisMboSet().save();

		MboSetRemote permits = server.getMboSet("PLUSGPERMITWORK", user);
		PlusGPermitWorkRemote permit = (PlusGPermitWorkRemote) permits.add();
		permit.setValue("description", args[0]);
		permit.setValue("orgid", OilGasTestData.ORG);
		permit.setValue("siteid", OilGasTestData.SITE);
		permit.setValue("permitvalidity", Integer.parseInt(args[1]));
		permit.setValue("permitunits", "HOURS");
		permits.save();
		System.out.println("permit " + permit.getString("permitworknum") + " (" + permit.getString("description") + "): "
				+ permit.getString("status"));

		permit = reopened(permit, "DRAFT");
		try
		{
			permit.changeStatus("APPR", server.getDate(), "");
		}
		catch (MXException e)
		{
			System.out.println("APPR without an approver: refused, " + e.getErrorGroup() + "/" + e.getErrorKey());
		}
		permit = reopened(permit, null);
		MboRemote approval = permit.getMboSet("PLUSGPERWORKAPPR").add();
		approval.setValue("personid", user.getPersonId());
		approval.setValue("approved", true);
		permit = reopened(permit, "APPR");
		MboRemote issue = permit.getMboSet("PLUSGPERWORKISS").add();
		issue.setValue("personid", user.getPersonId());
		issue.setValue("issued", true);
		issue.setValue("startdate", server.getDate());
		permit = reopened(permit, "ISSUED");
		MboRemote acceptance = permit.getMboSet("PLUSGPERWORKACC").add();
		acceptance.setValue("personid", user.getPersonId());
		acceptance.setValue("accepted", true);
		permit.getThisMboSet().save();
		permit = reopened(permit, "ACTIVE");

		System.out.println("permit " + permit.getString("permitworknum") + ": " + permit.getString("status") + ", valid "
				+ permit.getString("permitvalidity") + " " + permit.getString("permitunits"));
		MboSetRemote history = permit.getMboSet("PLUSGPERWORKSTATUS");
		history.setOrderBy("changedate");
		for (int i = 0; history.getMbo(i) != null; i++)
			System.out.println("  status " + history.getMbo(i).getString("status") + " by " + history.getMbo(i).getString("changeby"));
	}

	/** The permit, taken to the status (none: as it is) and saved, opened again. */
	private static PlusGPermitWorkRemote reopened(PlusGPermitWorkRemote permit, String status) throws Exception
	{
		if (status != null)
		{
			permit.changeStatus(status, MXServer.getMXServer().getDate(), "");
			System.out.println("-> " + status);
		}
		permit.getThisMboSet().save();
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		permits.setWhere("plusgpermitworkid = " + permit.getUniqueIDValue());
		return (PlusGPermitWorkRemote) permits.getMbo(0);
	}
}
