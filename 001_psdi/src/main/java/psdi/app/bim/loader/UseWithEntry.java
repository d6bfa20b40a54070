package psdi.app.bim.loader;

/**
 * A 'use with' entry of a classification: the object the classification may be used with
 * (OBJECTNAME) and the value chosen for it (OBJECTVALUE).
 */
public class UseWithEntry
{
	private final String _objectValue;
	private final String _objectName;

	public UseWithEntry(String objectValue, String objectName)
	{
		_objectValue = objectValue;
		_objectName = objectName;
	}

	public String getObjectValue()
	{
		return _objectValue;
	}

	public String getObjectName()
	{
		return _objectName;
	}
}
