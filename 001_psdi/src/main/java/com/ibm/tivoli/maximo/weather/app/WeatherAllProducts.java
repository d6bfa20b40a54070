/*
 * Plain record for the all-products list that adds nothing to the base record;
 * WeatherAllProductsSet.apply reads its rows and copies them.
 */
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WeatherAllProducts extends Mbo implements MboRemote {
    public WeatherAllProducts(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
}
