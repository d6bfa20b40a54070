/*
 * Stand-in for the maintenance host's record key: the values of the record's key attributes (the
 * stand-in's key is the unique id).
 */
package psdi.mbo;

public class KeyValue
{
	private final String[] values;

	public KeyValue(String[] values)
	{
		this.values = values;
	}

	public String[] getAsString()
	{
		return values;
	}
}
