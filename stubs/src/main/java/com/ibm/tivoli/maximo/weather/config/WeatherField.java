/*
 * Stand-in for the maintenance host's weather display field: a value of the weather data (its
 * path), how it is labelled and styled, and its place in the view.
 */
package com.ibm.tivoli.maximo.weather.config;

public class WeatherField
{
	private final String name;
	private final String path;
	private String label;
	private boolean icon;
	private String styleName;
	private WeatherConfig.UOM uom;
	private boolean suppressEmptyOrZero;
	private boolean suppressLabel;
	private int viewOrder;

	public WeatherField(String name, String path)
	{
		this.name = name;
		this.path = path;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/** Whether the value shows as an icon. */
	public void setIcon(boolean icon)
	{
		this.icon = icon;
	}

	public void setStyleName(String styleName)
	{
		this.styleName = styleName;
	}

	public void setUom(WeatherConfig.UOM uom)
	{
		this.uom = uom;
	}

	public void suppressEmptyOrZero(boolean suppress)
	{
		suppressEmptyOrZero = suppress;
	}

	public void suppressLabel(boolean suppress)
	{
		suppressLabel = suppress;
	}

	public void setViewOrder(int viewOrder)
	{
		this.viewOrder = viewOrder;
	}

	public int getViewOrder()
	{
		return viewOrder;
	}
}
