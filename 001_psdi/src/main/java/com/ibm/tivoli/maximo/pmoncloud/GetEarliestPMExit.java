/*
 * Outbound exit that sets PMEX_NEXT_MAINTENANCE on the outgoing structure data. It finds the asset
 * named by the ASSETNUM and SITEID fields and takes the earliest ERLSTWOGENDATE among that asset's
 * ACTIVE PM records. If no such date exists, it writes an empty string. If the asset is not found,
 * the field is left untouched.
 */
package com.ibm.tivoli.maximo.pmoncloud;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.iface.util.SecurityUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class GetEarliestPMExit extends ExternalExit {

	public GetEarliestPMExit() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public StructureData setDataOut(StructureData currentData)
			throws MXException, RemoteException {
		integrationLogger
				.info("GetEarliestPMExit: Entering setDataOut ");
		
		HashMap ht = new HashMap();
		
		String assetnum = currentData.getCurrentData("ASSETNUM");
		String siteId = currentData.getCurrentData("SITEID");
		
		// The lookups below run under freshly obtained user info, which is stored in the inherited
		// userInfo field.
		userInfo = SecurityUtil.getNewUserInfo();

		MboSetRemote assetSet = MXServer
		.getMXServer().getMboSet("ASSET", userInfo);
		// Both values pass through escapeSql, so an asset number such as O'NEIL becomes O''NEIL
		// inside the quoted literal.
		String wherecls = "assetnum = '" + escapeSql(assetnum) + "' and siteid = '"
		+ escapeSql(siteId) + "'";
		
		assetSet.setUserWhere(wherecls);
		assetSet.reset();
		
		if (!assetSet.isEmpty()) {
			MboRemote currMbo;
			
			currMbo = assetSet.moveFirst();
			
			MboSetRemote pmSet = currMbo.getMboSet("PM");
			// The NEXTDATE ordering does not decide the result, because the minimum is computed
			// over ERLSTWOGENDATE below.
			pmSet.setWhere("status = 'ACTIVE'");
			pmSet.setOrderBy("NEXTDATE asc");
			pmSet.reset();
			Date minNextDate = null;
			
			if (!pmSet.isEmpty()) {
				int j = 0;
				MboRemote pmMbo;
					
				// getMbo returns null past the last row, which ends the loop.
				while ((pmMbo = pmSet.getMbo(j)) != null) {
						
					String statusPm = pmMbo
							.getString("STATUS");
					
					if (statusPm.equals("ACTIVE")) {		
					
						Date earlistPMDate = pmMbo
							.getDate("ERLSTWOGENDATE");
							// A null minimum is replaced by the next date seen. For example, dates
							// [null, March 5, March 1] move the minimum from null to March 5 and
							// then to March 1.
							if (minNextDate == null) {
								minNextDate = earlistPMDate;
							} else if (earlistPMDate != null && earlistPMDate
									.before(minNextDate)) {
								minNextDate = earlistPMDate;
							}	
						}
										
						j++;
				}
				// Records with only null dates give an empty string rather than a date.
				if(minNextDate != null)
					currentData.setCurrentData("PMEX_NEXT_MAINTENANCE", minNextDate);
				else
					currentData.setCurrentData("PMEX_NEXT_MAINTENANCE", "");		
			}
			else{
				currentData.setCurrentData("PMEX_NEXT_MAINTENANCE", "");
			}
			pmSet.close();
		}
		assetSet.close();
		integrationLogger
				.info("GetEarliestPMExit: Leaving setDataOut ");
		return currentData;
	}

	// doubles single quotes so the value stays inside its SQL literal
	private static String escapeSql(String value) {
		// A null input stays null, which the concatenation above turns into the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
