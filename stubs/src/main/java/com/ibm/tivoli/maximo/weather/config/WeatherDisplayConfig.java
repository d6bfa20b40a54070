/*
 * Stand-in for the maintenance host's weather display settings of the user interface.
 */
package com.ibm.tivoli.maximo.weather.config;

public class WeatherDisplayConfig
{
}
