package com.ibm.tivoli.maximo.weather.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class WeatherAllProductsSetTest
{
	@Test
	void theSelectedProductsOfAllAreAddedToAGroup() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		try (Statement s = server.getDBManager().getConnection(user.getConnectionKey()).createStatement())
		{
			s.execute("insert into weatherproduct (weatherproductid, productcode, name, description, org) values "
					+ "(next value for maxseq, 'APFROST', 'Frost', 'Ground frost', 'APORG'), (next value for maxseq, 'APFOG', 'Fog', 'Dense fog', 'APORG')");
			s.execute("insert into weathergroup (weathergroupid, groupname, org) values (next value for maxseq, 'APWINTER', 'APORG')");
		}
		MboSetRemote all = server.getMboSet("WEATHERALLPRODUCTS", user);
		all.setWhere("productcode like 'AP%'");
		all.setOrderBy("productcode");
		all.getMbo(1).select();
		MboSetRemote groups = server.getMboSet("WEATHERGROUP", user);
		groups.setWhere("groupname = 'APWINTER'");
		MboSetRemote products = groups.getMbo(0).getMboSet("WEATHERPRODUCT");
		((WeatherAllProductsSet) all).apply(products);
		groups.save();

		MboSetRemote saved = server.getMboSet("WEATHERPRODUCT", user);
		saved.setWhere("groupname = 'APWINTER'");
		assertEquals(1, saved.count());
		MboRemote product = saved.getMbo(0);
		assertEquals("APFROST Frost Ground frost", product.getString("productcode") + " " + product.getString("name") + " " + product.getString("description"));
	}
}
