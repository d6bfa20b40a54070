/*
 * Named attribute placeholder that stores the type given to it, yet getType always returns null.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.bom.dynamic.IlrDynamicAttribute;

public class IlrInvalidValue extends IlrDynamicAttribute
{
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    public IlrInvalidValue(String name, IlrType type)
    {
        setName(name);
        setType(type);
    }

    public IlrType getType()
    {
        return null;
    }
}
