/*
 * Stores text in lowercase. Both setters treat null or blank input as null. Otherwise they run
 * checkLength on the incoming text and then store its lowercase form. clone copies the fields and
 * the locale into a new instance.
 */
package psdi.util;

import java.util.Locale;

public class MaxTypeLOWER
    extends MaxTypeALN {
	public MaxTypeLOWER(Locale l) {
		super(l);
	}

	/**
	 * Returns the type
	 */
	public int getType() {
		return LOWER;
	}

	public void setValue(String value)
		throws MXException {
    	// trim makes whitespace-only input count as null, so "  " sets isNull and leaves
    	// stringValue as it was.
    	if ((value == null) || (value.trim().length() == 0)) {
			isNull = true;
		} else {
			checkLength(value);
			stringValue = value.toLowerCase();
			isNull = false;
		}
	}

	public void setValue(MaxType value)
		throws MXException {
		if (value.isNull()) {
			isNull = true;
		} else {
			String valueString = value.asString();
			checkLength(valueString);
			stringValue = valueString.toLowerCase();
			isNull = false;
		}
	}

	public Object clone() {
		MaxTypeLOWER clone = new MaxTypeLOWER(locale);
		clone.stringValue = stringValue;
		clone.maxLength = maxLength;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}
}
