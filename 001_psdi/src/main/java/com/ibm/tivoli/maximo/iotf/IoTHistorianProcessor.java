/*
 * Contract for pulling meter readings from the historian for one device of an org and device type,
 * starting at a date.
 */
package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public interface IoTHistorianProcessor {

	public void syncMeterReadings(String org, String deviceType, String deviceId,Date startDate) throws MXException, RemoteException ;
}
