package fpcc.app.sr;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** fpcc's service requests on fpcc's host (-Dhost.customer=fpcc). */
class CustSRFpccHostTest
{
	@Test
	void aMatrixPriorityGivesTheTargetsAndAnOverriddenPriorityNeedsAReason() throws Exception
	{
		sql("insert into plusgrfw (plusgrfwid, rfwnum, status) values (96501, 'SR-RFW', 'ACTIVE')",
				"insert into plusgmatrixlist (plusgmatrixlistid, plusgrfwid, assetlocpriority, matrixpriority) values (next value for maxseq, 96501, 2, 3)",
				"insert into numrangedomain (numrangedomainid, domainid, rangesegment, rangeminimum, rangemaximum) values"
						+ " (next value for maxseq, 'PLUSGMATRIXPRIOR', 3, 2, 24), (next value for maxseq, 'PLUSGMATRIXPRIOR', 1, 0, 4)",
				"insert into failurecode (failurecodeid, failurecode, orgid) values (next value for maxseq, 'SR-PUMPS', 'EAGLENA')",
				"insert into failurelist (failurelist, failurecode, orgid) values (96501, 'SR-PUMPS', 'EAGLENA')",
				"insert into asset (assetuid, assetnum, siteid, orgid) values (next value for maxseq, 'SR-A1', 'KHH', 'EAGLENA')");
		MXServer server = MXServer.getMXServer();
		MboSetRemote requests = server.getMboSet("SR", server.getSystemUserInfo());
		MboRemote sr = requests.add();
		sr.setValue("f_plusgrfwnum", "SR-RFW", 11L);
		sr.setValue("f_assetlocpriority", 2, 11L);
		sr.setValue("f_plusgmatrixprior", 3);
		assertEquals(22 * 3600000L, sr.getDate("targetfinish").getTime() - sr.getDate("targetstart").getTime());
		sr.setValue("assetnum", "SR-A1", 11L);
		sr.setValue("failurecode", "SR-PUMPS");
		assertThrows(MXException.class, () -> sr.setValue("targetstart", "2099-01-01 00:00:00"));

		sr.setValue("f_plusgmatrixprior", 1);
		assertTrue(sr.getBoolean("f_plusgmpoverride"));
		assertThrows(MXException.class, requests::save);
		sr.setValue("f_plusgmpoverridecod", "URGENT");
		sr.setValue("f_justifypriority", "trip risk");
		requests.save();
		assertEquals("SR-PUMPS|EAGLENA", sr.getString("failurecode") + "|" + sr.getString("assetorgid"));
	}

	@Test
	void aPriorityWithNoMatrixIsNoOverride() throws Exception
	{
		sql("insert into numrangedomain (numrangedomainid, domainid, rangesegment, rangeminimum, rangemaximum) values (next value for maxseq, 'PLUSGMATRIXPRIOR', 5, 1, 8)");
		MXServer server = MXServer.getMXServer();
		MboSetRemote requests = server.getMboSet("SR", server.getSystemUserInfo());
		MboRemote sr = requests.add();
		sr.setValue("f_plusgmatrixprior", 5);
		assertFalse(sr.getBoolean("f_plusgmpoverride"));
		requests.save();
	}

	@Test
	void aRequestAtALocationTakesTheFailureClassOfTheLocationsOrganisation() throws Exception
	{
		sql("insert into failurecode (failurecodeid, failurecode, orgid) values (next value for maxseq, 'SR-VLV', 'EAGLENA')",
				"insert into failurelist (failurelist, failurecode, orgid) values (96502, 'SR-VLV', 'EAGLENA')",
				"insert into locations (locationsid, location, siteid, orgid, failurecode, status) values (next value for maxseq, 'SR-L1', 'KHH', 'EAGLENA', 'SR-VLV', 'OPERATING')");
		MXServer server = MXServer.getMXServer();
		MboRemote sr = server.getMboSet("SR", server.getSystemUserInfo()).add();
		sr.setValue("siteid", "KHH", 11L);
		sr.setValue("location", "SR-L1");
		assertEquals("SR-VLV|KHH|EAGLENA", sr.getString("failurecode") + "|" + sr.getString("assetsiteid") + "|" + sr.getString("assetorgid"));
	}
}
