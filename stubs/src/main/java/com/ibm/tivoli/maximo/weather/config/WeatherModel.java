/*
 * Stand-in for the maintenance host's weather view model: fields show in their view order.
 */
package com.ibm.tivoli.maximo.weather.config;

import java.util.Comparator;

public class WeatherModel
{
	public static final Comparator<WeatherField> FIELD_ORDER_COMPARATOR = Comparator.comparingInt(WeatherField::getViewOrder);
}
