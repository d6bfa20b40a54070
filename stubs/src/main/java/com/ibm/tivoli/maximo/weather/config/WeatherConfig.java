/*
 * Stand-in for the maintenance host's weather display settings of an application: which views
 * show (current, hourly, daily, "show more") and the fields of each.
 */
package com.ibm.tivoli.maximo.weather.config;

import java.util.ArrayList;
import java.util.List;

public class WeatherConfig
{
	/** The units a field's value is shown in. */
	public enum UOM
	{
		english, metric, hybrid
	}

	private String name;
	private boolean showWeather;
	private boolean showCurrent;
	private boolean showHourly;
	private boolean showDaily;
	private boolean showMoreEnabled;
	private final List<WeatherField> fields = new ArrayList<WeatherField>();
	private final List<WeatherField> showMoreFields = new ArrayList<WeatherField>();

	public void setName(String name)
	{
		this.name = name;
	}

	public void setShowWeather(boolean showWeather)
	{
		this.showWeather = showWeather;
	}

	public void setShowCurrent(boolean showCurrent)
	{
		this.showCurrent = showCurrent;
	}

	public void setShowHourly(boolean showHourly)
	{
		this.showHourly = showHourly;
	}

	public void setShowDaily(boolean showDaily)
	{
		this.showDaily = showDaily;
	}

	public void setShowMoreEnabled(boolean showMoreEnabled)
	{
		this.showMoreEnabled = showMoreEnabled;
	}

	public List<WeatherField> getFields()
	{
		return fields;
	}

	public List<WeatherField> getShowMoreFields()
	{
		return showMoreFields;
	}
}
