package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The place that weather is looked up for: latitude and longitude, null while unknown.
 */
public class WeatherAddress {

	Double latitude;
	Double longitude;

	/** Takes the coordinates of the service address (LATITUDEY, LONGITUDEX); returns this address. */
	public WeatherAddress updateFromServiceAddress(MboRemote serviceAddress) throws MXException, RemoteException {
		latitude = serviceAddress.isNull("latitudey") ? null : serviceAddress.getDouble("latitudey");
		longitude = serviceAddress.isNull("longitudex") ? null : serviceAddress.getDouble("longitudex");
		return this;
	}

	public boolean hasLocationData() {
		return latitude != null && longitude != null;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
}
