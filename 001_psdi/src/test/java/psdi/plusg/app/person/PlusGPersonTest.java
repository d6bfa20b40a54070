package psdi.plusg.app.person;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.PlusGExtTestData;
import psdi.plusg.app.po.PlusGPO;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** O&G master data: people's certificates, purchase requisition lines, KPIs. */
class PlusGPersonTest
{
	@Test
	void aPersonIsCertifiedWhileACertificateRemains() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote people = MXServer.getMXServer().getMboSet("PERSON", user);
		MboRemote person = people.add();
		person.setValue("personid", "WELDER18");
		people.save();
		assertFalse(person.getBoolean("plusgiscertified"));

		OilGasTestData.once(user, "PLUSGPERTYPE", "pertypenum = 'WELD18'", "pertypenum", "WELD18");
		MboRemote cert = person.getMboSet("PLUSGPERSONCERT").add();
		assertEquals("InvalidPermit", assertThrows(MXApplicationException.class, () -> cert.setValue("pertypenum", "NOTYPE18")).getErrorKey());
		cert.setValue("pertypenum", "WELD18");
		assertTrue(person.getBoolean("plusgiscertified"));
		assertEquals("WELDER18", cert.getString("personid"));
		people.save();

		cert.delete();
		assertFalse(person.getBoolean("plusgiscertified"));
	}

	@Test
	void aPersonTakesAnAreaOnce() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote person = OilGasTestData.once(user, "PERSON", "personid = 'AREA18'", "personid", "AREA18");
		MboSetRemote areas = person.getMboSet("$AREAS", "PLUSGPERSONAREAS", "personuid = :personuid");
		MboSetRemote values = MXServer.getMXServer().getMboSet("ALNDOMAIN", user);
		MboRemote north = values.add();
		north.setValue("domainid", "PLUSGAREA");
		north.setValue("value", "NORTH");
		((PlusGPersonAreaSetRemote) areas).createArea(north);
		areas.save();
		assertEquals("INACTIVE", areas.getMbo(0).getString("status"));

		MXApplicationException e = assertThrows(MXApplicationException.class, () -> ((PlusGPersonAreaSetRemote) areas).createArea(north));
		assertEquals("plusgsystem#alreadyAssociated", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anAchievedCertificateIsValidOnlyAfterItWasAchieved() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote people = MXServer.getMXServer().getMboSet("PERSON", user);
		MboRemote person = people.add();
		person.setValue("personid", "GASTEST18");
		OilGasTestData.once(user, "PLUSGPERTYPE", "pertypenum = 'GAS18'", "pertypenum", "GAS18");
		MboRemote cert = person.getMboSet("PLUSGPERSONCERT").add();
		cert.setValue("pertypenum", "GAS18");
		cert.setValue("certachieved", true);
		cert.setValue("dateachieved", new java.util.Date(1700000000000L));
		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> cert.setValue("validuntil", new java.util.Date(1600000000000L)));
		assertEquals("plusgsystem#startDateBeforeEndDate", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void theItemOfASavedRequisitionLineCannotBeChanged() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote prs = MXServer.getMXServer().getMboSet("PR", user);
		MboRemote pr = prs.add();
		pr.setValue("prnum", "PR18");
		pr.setValue("siteid", OilGasTestData.SITE);
		MboRemote line = pr.getMboSet("PRLINE").add();
		line.setValue("itemnum", "VALVE18");
		line.setValue("itemnum", "GASKET18");
		prs.save();

		prs = MXServer.getMXServer().getMboSet("PR", user);
		prs.setWhere("prnum = 'PR18'");
		MboRemote saved = prs.getMbo(0).getMboSet("PRLINE").getMbo(0);
		assertEquals("GASKET18", saved.getString("itemnum"));
		MXException e = assertThrows(MXException.class, () -> saved.setValue("itemnum", "VALVE18"));
		assertEquals("access#field", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aPurchaseOrderLineTakesItsItemsCertificates() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote type = OilGasTestData.once(user, "PLUSGPERTYPE", "pertypenum = 'MILL18'", "pertypenum", "MILL18");
		MboRemote item = OilGasTestData.once(user, "ITEM", "itemnum = 'FLANGE18'", "itemnum", "FLANGE18", "itemsetid", "SET18");
		MboRemote cert = item.getMboSet("PLUSGITEMCERT").add();
		cert.setValue("pertypeid", type.getUniqueIDValue(), 11L);
		cert.setValue("pertypenum", "MILL18", 11L);
		item.getThisMboSet().save();

		MboSetRemote pos = MXServer.getMXServer().getMboSet("PO", user);
		MboRemote po = pos.add();
		po.setValue("ponum", "PO18", 11L);
		po.setValue("siteid", OilGasTestData.SITE, 11L);
		MboRemote line = po.getMboSet("POLINE").add();
		line.setValue("itemnum", "FLANGE18");
		assertEquals("MILL18", line.getMboSet("PLUSGPOITEMCERT").getMbo(0).getString("pertypenum"));
	}

	@Test
	void aPurchaseOrderLineMadeFromARequisitionLineTakesTheLinesCertificates() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote type = OilGasTestData.once(user, "PLUSGPERTYPE", "pertypenum = 'HYDRO18'", "pertypenum", "HYDRO18");
		MboSetRemote prs = MXServer.getMXServer().getMboSet("PR", user);
		MboRemote pr = prs.add();
		pr.setValue("prnum", "PRC18");
		pr.setValue("siteid", OilGasTestData.SITE);
		MboRemote prLine = pr.getMboSet("PRLINE").add();
		prLine.setValue("description", "Pump for the test skid");
		MboRemote cert = prLine.getMboSet("PLUSGPRITEMCERT").add();
		cert.setValue("pertypeid", type.getUniqueIDValue(), 11L);
		cert.setValue("pertypenum", "HYDRO18", 11L);
		prs.save();

		MboRemote po = MXServer.getMXServer().getMboSet("PO", user).add();
		po.setValue("ponum", "POC18", 11L);
		po.setValue("siteid", OilGasTestData.SITE, 11L);
		MboRemote poLine = ((PlusGPO) po).createPOLineFromPR(prLine, pr, po.getMboSet("POLINE"));
		assertEquals("HYDRO18", poLine.getMboSet("PLUSGPOITEMCERT").getMbo(0).getString("pertypenum"));
	}

	@Test
	void aKPIOfAPolicyCannotBeDeleted() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote kpis = MXServer.getMXServer().getMboSet("KPIMAIN", user);
		MboRemote kpi = kpis.add();
		kpi.setValue("kpiname", "LTI18");
		kpis.save();
		try (Connection con = MXServer.getMXServer().getDBManager().getConnection(user.getConnectionKey());
				Statement s = con.createStatement())
		{
			s.execute("insert into plusgpolicy (plusgpolicyid, policynum, kpiname) values (18, 'POL18', 'LTI18')");
		}

		MXApplicationException e = assertThrows(MXApplicationException.class, kpi::delete);
		assertEquals("plusgsystem#inUseByPolicy", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
