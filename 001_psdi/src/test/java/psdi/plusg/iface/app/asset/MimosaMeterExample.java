package psdi.plusg.iface.app.asset;

import java.io.File;

import org.jdom.input.SAXBuilder;

import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * The host's part of the MIMOSA meter-reading service: the site BEDFORD (MIMOSA id 255), its asset
 * PUMP (4711), the meter RUNHOURS and the asset's meter (77) are added, then the MIMOSA message of the file
 * given goes through the service's exit (schema check, stylesheet, MIMOSA ids to the host's keys)
 * and its processing class, which records the reading. Argument: the MIMOSA XML file.
 */
public class MimosaMeterExample
{
	public static void main(String[] args) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		add(user, "SITE", "siteid", "BEDFORD", "orgid", "EAGLENA", "plusgopenomuid", "255");
		add(user, "ASSET", "assetnum", "PUMP", "siteid", "BEDFORD", "orgid", "EAGLENA", "plusgopenomuid", "4711");
		add(user, "METER", "metername", "RUNHOURS", "metertype", "CONTINUOUS");
		add(user, "ASSETMETER", "assetmeterid", "77", "assetnum", "PUMP", "siteid", "BEDFORD", "metername", "RUNHOURS");

		StructureData mimosa = new StructureData(new SAXBuilder().build(new File(args[0])));
		StructureData maximo = new PlusGAssetMeterInExit().mapDataIn(mimosa);
		System.out.println("host message: " + new String(maximo.getDataAsBytes(), "UTF-8"));
		new PlusGAssetMeterInterfaceProcessor().processExternalData(maximo,
				new EnterpriseServiceInfo("MIMOSAMETER", "MXASSETMETER", null, true), user, null, "MIMOSA");

		MboSetRemote meters = server.getMboSet("ASSETMETER", user);
		meters.setWhere("assetmeterid = 77");
		MboRemote meter = meters.getMbo(0);
		System.out.println("meter " + meter.getString("assetnum") + "/" + meter.getString("metername") + ": new reading "
				+ meter.getString("newreading") + " at " + meter.getString("newreadingdate"));
	}

	private static void add(UserInfo user, String object, String... values) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		MboRemote mbo = set.add();
		for (int i = 0; i < values.length; i += 2)
			mbo.setValue(values[i], values[i + 1], 2L);
		set.save();
	}
}
