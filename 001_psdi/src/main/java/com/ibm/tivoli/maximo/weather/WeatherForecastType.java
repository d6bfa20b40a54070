/*
 * The three kinds of forecast a weather lookup can request.
 */
package com.ibm.tivoli.maximo.weather;

public enum WeatherForecastType
{
    CURRENT,
    HOURLY,
    DAILY;
}
