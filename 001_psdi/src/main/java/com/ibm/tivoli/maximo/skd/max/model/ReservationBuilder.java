/*
 * Turns the current row of a JDBC result into a Reservation that links a resource to an activity
 * and carries that row's load figures.
 */
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXResource;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ReservationBuilder {

	/**
	 * Returns null when the result set is already closed; otherwise copies QUANTITY, LABORHRS,
	 * HOURS and ITEMQTY from the current row into the load properties. A SQLException is rethrown
	 * as an MXApplicationException in the scheduler group.
	 */
	public Reservation build(IMXResource resource, IMXActivity screenActivity, ResultSet jdbcResult) throws MXException, RemoteException {

		Reservation re = null;
		try {
			if (!jdbcResult.isClosed()){
				re = new Reservation( resource, screenActivity);
				long qty = jdbcResult.getLong("QUANTITY");
				double lh = jdbcResult.getDouble("LABORHRS");
				double th = jdbcResult.getDouble("HOURS");
				double tq = jdbcResult.getDouble("ITEMQTY");
				
				re.setProperty("loadDataValue", qty);
				re.setProperty("loadLaborHrs", lh);
				re.setProperty("loadToolHrs", th);
				re.setProperty("loadToolQty", tq);
			}
		} catch (SQLException e) {
			throw new MXApplicationException("scheduler", "failedtopopulatereservations", e);
		}
		return re;
	}


}
