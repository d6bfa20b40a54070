/*
 * A long text value that keeps the parent's string storage but reports its own type code, skips
 * any length limit and refuses to convert to a long.
 */
package psdi.util;

public class MaxTypeLONGALN extends MaxTypeALN
{

    public MaxTypeLONGALN()
    {
    }

    public int getType()
    {
        return LONGALN;
    }

    /**
     * The empty body lets every string pass, whatever maxLength holds.
     */
    protected void checkLength(String s)
        throws MXException
    {
    }

    public Object clone()
    {
        MaxTypeLONGALN clone = new MaxTypeLONGALN();
        clone.stringValue = stringValue;
        clone.maxLength = maxLength;
        clone.isNull = isNull;
        clone.objectName = objectName;
        clone.attributeName = attributeName;
        return clone;
    }

    public long asLong()
        throws MXException
    {
        // Always thrown; the message names the method, this type's name, the object and the
        // attribute.
        throw new MXSystemException("system", "NotSupported", new String[] {
            "asLong()", MXFormat.getMaxTypeAsString(getType()), "", objectName, attributeName
        });
    }
}
