/*
 * Remote interface for weather organization records that adds no methods to the base record
 * interface.
 */
package com.ibm.tivoli.maximo.weather.app;

import psdi.mbo.MboRemote;

public interface WeatherOrganizationRemote extends MboRemote {

}
