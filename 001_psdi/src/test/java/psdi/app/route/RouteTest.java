package psdi.app.route;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class RouteTest
{
	private static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		return mbo;
	}

	/** A stop's asset is a known asset; its feature brings the asset feature and its measures. */
	@Test
	void aStopTakesAKnownAssetAndItsFeature() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote assets = server.getMboSet("ASSET", user);
		add(assets, "assetnum", "RT-PIPE", "siteid", "RTSITE");
		add(assets, "assetnum", "RT-FAR", "siteid", "RTFAR");
		assets.save();
		MboSetRemote features = server.getMboSet("FEATURES", user);
		add(features, "feature", "RTVALVE");
		features.save();
		MboSetRemote assetFeatures = server.getMboSet("ASSETFEATURE", user);
		MboRemote valve = add(assetFeatures, "assetnum", "RT-PIPE", "siteid", "RTSITE", "feature", "RTVALVE", "label", "V-1", "startmeasure", "12.5");
		assetFeatures.save();
		MboRemote route = add(server.getMboSet("ROUTES", user), "route", "RT1", "siteid", "RTSITE");
		MboRemote stop = add(route.getMboSet("ROUTE_STOP"), "assetlocsiteid", "RTSITE");
		MXApplicationException refused = assertThrows(MXApplicationException.class, () -> stop.setValue("assetnum", "RT-NONE"));
		assertEquals("DecomAssetRoute", refused.getErrorKey());
		stop.setValue("assetnum", "RT-PIPE");
		stop.setValue("feature", "RTVALVE");
		assertEquals(valve.getLong("assetfeatureid"), stop.getLong("assetfeatureid"));
		assertEquals(12.5, stop.getDouble("startmeasure"), 0.001);
		// the route's stops keep to its site: an asset of another site is refused
		MboRemote far = add(route.getMboSet("ROUTE_STOP"), "assetlocsiteid", "RTFAR");
		assertEquals("NotValidOrOperatingAsset", assertThrows(MXApplicationException.class, () -> far.setValue("assetnum", "RT-FAR")).getErrorKey());
	}
}
