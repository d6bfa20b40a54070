package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An asset as the weather application lists it (WEATHERASSET).
 */
public class WeatherAsset extends Mbo {

	public WeatherAsset(MboSet ms) throws RemoteException {
		super(ms);
	}
}
