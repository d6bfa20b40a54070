package psdi.app.lictrack.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

class ProductSetTest
{
	/** The product list holds each installed product (a property mxe.product.NAME) once, with its description. */
	@Test
	void theProductsAreTheInstalledOnes() throws Exception
	{
		System.setProperty("mxe.product.PSTESTLINEAR", "Linear assets");
		MXServer server = MXServer.getMXServer();
		MboSetRemote products = server.getMboSet("PRODUCT", server.getSystemUserInfo());
		int found = 0;
		for (int i = 0; products.getMbo(i) != null; i++)
			if (products.getMbo(i).getString("prodname").equals("PSTESTLINEAR"))
			{
				assertEquals("Linear assets", products.getMbo(i).getString("proddesc"));
				found++;
			}
		assertEquals(1, found);
	}
}
