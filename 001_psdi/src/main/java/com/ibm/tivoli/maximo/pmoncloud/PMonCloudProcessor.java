package com.ibm.tivoli.maximo.pmoncloud;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.util.SecurityUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Gets PM on Cloud's predictions for the assets that a condition selects: their work orders and
 * meter readings go to the service (PMonCloudEventProcessor: the work types of the properties
 * mxe.pmoncloud.correctivewotype, .emergencywotype, .preventivewotype, default CM, EM and PM),
 * whose answer (maximopmonfaildate.csv: a line per asset, its PMEX_ASSET_ID, that is asset number
 * and site, and the predicted failure date in ISO 8601) sets each asset's PMEX_NEXT_FAILURE_DT.
 */
public class PMonCloudProcessor {

	public void updateNextPredictedFailureDT(String condition, Date lastRunDate) throws MXException, RemoteException {
		new PMonCloudEventProcessor().processWorkOrdersAndAssetMeters(workTypes("correctivewotype", "CM"),
				workTypes("emergencywotype", "EM"), workTypes("preventivewotype", "PM"), condition, lastRunDate);
		File answer = new File("maximopmonfaildate.csv");
		if (!answer.exists())
			return;
		List<String> lines;
		try {
			lines = Files.readAllLines(answer.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MXApplicationException("pmoncloud", "cannot read prediction failure file", e);
		}
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", SecurityUtil.getNewUserInfo());
		try {
		for (String line : lines) {
			String[] fields = line.split(",");
			if (fields.length < 2 || !fields[1].trim().matches("\\d{4}-\\d{2}-\\d{2}.*"))
				continue;
			Date predicted = ConversionUtil.stringToDate(fields[1].trim());
			MboRemote asset;
			for (int i = 0; (asset = assets.getMbo(i)) != null; i++)
				if ((asset.getString("ASSETNUM") + asset.getString("SITEID")).equals(fields[0].trim()))
					asset.setValue("PMEX_NEXT_FAILURE_DT", predicted, MboConstants.NOACCESSCHECK);
		}
		assets.save();
		} finally {
			assets.close();
		}
	}

	private static List<String> workTypes(String property, String dflt) throws RemoteException {
		String types = MXServer.getMXServer().getProperty("mxe.pmoncloud." + property, dflt);
		return Arrays.asList(types.split("\\s*,\\s*"));
	}
}
