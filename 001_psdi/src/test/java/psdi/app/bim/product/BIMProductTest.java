package psdi.app.bim.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class BIMProductTest
{
	@Test
	void aProductTakesItsOrganisationsItemSetAKnownMakerAndItsPartsAndChangesToAnotherStatusOnly() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote orgs = MXServer.getMXServer().getMboSet("ORGANIZATION", user);
		MboRemote org = orgs.add();
		org.setValue("orgid", "BPORG", 11L);
		org.setValue("itemsetid", "BPSET", 11L);
		orgs.save();
		MboSetRemote companies = MXServer.getMXServer().getMboSet("COMPANIES", user);
		MboRemote maker = companies.add();
		maker.setValue("company", "BPMAKER", 11L);
		maker.setValue("orgid", "BPORG", 11L);
		companies.save();

		MboRemote product = MXServer.getMXServer().getMboSet("BIMPRODUCT", user).add();
		product.setValue("productid", "BPPUMP");
		product.setValue("orgid", "BPORG");
		assertEquals("BPSET", product.getString("itemsetid"));
		assertEquals("DRAFT", product.getString("status"));
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> product.setValue("manufacturer", "NOMAKER")).getErrorKey());
		product.setValue("manufacturer", "BPMAKER");
		product.setValue("assettype", "PUMPS");
		assertEquals("PUMPS", product.getString("bimassettype"));
		MboRemote part = product.getMboSet("BIMPRODUCTPARTS").add();
		assertEquals("BPPUMP", part.getString("productid"));
		product.getThisMboSet().save();

		assertEquals("invalid-status-change", assertThrows(MXApplicationException.class,
				() -> ((StatefulMboRemote) product).changeStatus("DRAFT", MXServer.getMXServer().getDate(), "")).getErrorKey());
	}

	/** A comment whose owner table is cleared and then set again can be linked to its owner record. */
	@Test
	void aCommentsOwnerIdCanBeSetAgainOnceItsOwnerTableIsSetAgain() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote objects = MXServer.getMXServer().getMboSet("MAXOBJECT", user);
		objects.add().setValue("objectname", "BIMPRODUCT");
		objects.save();

		MboRemote comment = MXServer.getMXServer().getMboSet("COMMENT", user).add();
		comment.setValue("ownertable", "BIMPRODUCT");
		comment.setValueNull("ownertable");
		comment.setValue("ownertable", "BIMPRODUCT");
		comment.setValue("ownerid", 7);
		assertEquals(7, comment.getInt("ownerid"));
	}

	/** With exact value search on, a text value searched with a wildcard at its start only stays a like-condition. */
	@Test
	void anExactValueSearchKeepsAValueWithALeadingWildcardOnly() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote vars = MXServer.getMXServer().getMboSet("MAXVARS", user);
		MboRemote var = vars.add();
		var.setValue("varname", "ISEXACTVALUESEARCH");
		var.setValue("varvalue", "1");
		vars.save();

		BIMProductBaseSpecSet specs = (BIMProductBaseSpecSet) MXServer.getMXServer().getMboSet("BIMPRODUCTBASESPEC", user);
		String where = specs.whereClauseOnAttrAndValues(new String[][] { { "assetattrid = 'COLOR'", "alnvalue) like '%RED'", null, "ALN" } }, null);
		assertTrue(where.contains("(btypespec.alnvalue) like '%RED')"), where);
	}
}
