/*
 * Stand-in for the maintenance host's description of a cron task parameter: its name, the message
 * (group and key) that describes it and its default value.
 */
package psdi.app.system;

public class CrontaskParamInfo
{
	private String name;
	private String descriptionGroup;
	private String descriptionKey;
	private String defaultValue;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDescription(String group, String key)
	{
		descriptionGroup = group;
		descriptionKey = key;
	}

	/** The message "group#key" describing the parameter. */
	public String getDescription()
	{
		return descriptionGroup + "#" + descriptionKey;
	}

	public String getDefault()
	{
		return defaultValue;
	}

	public void setDefault(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}
}
