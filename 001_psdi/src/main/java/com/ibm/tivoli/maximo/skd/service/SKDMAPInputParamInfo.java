package com.ibm.tivoli.maximo.skd.service;

import java.io.Serializable;

/**
 * A point of a travel-time request: its latitude (Y) and longitude (X).
 */
public class SKDMAPInputParamInfo implements Serializable {

	private Double latitudeY;
	private Double longitudeX;

	public SKDMAPInputParamInfo(Double latitudeY, Double longitudeX) {
		this.latitudeY = latitudeY;
		this.longitudeX = longitudeX;
	}

	public Double getLatitudeY() {
		return latitudeY;
	}

	public Double getLongitudeX() {
		return longitudeX;
	}
}
