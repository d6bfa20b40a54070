/*
 * An integer value that takes all its parsing, conversion and range checks from MaxTypeINTEGER,
 * and differs only in its type code and clone.
 */
package psdi.util;

import java.util.Locale;

public class MaxTypeSMALLINT
    extends MaxTypeINTEGER {

	public MaxTypeSMALLINT(Locale locale) {
		super(locale);
	}

	public int getType() {
		return SMALLINT;
	}

	public Object clone() {
		MaxTypeSMALLINT clone = new MaxTypeSMALLINT(locale);
		clone.longValue = longValue;
		clone.isNull = isNull;
		clone.maxLength = maxLength;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}
}
