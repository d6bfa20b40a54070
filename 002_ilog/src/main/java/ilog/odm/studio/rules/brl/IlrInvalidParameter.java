/*
 * Placeholder parameter for a member that could not be resolved, holding a name, a type and an
 * identifier that it returns as its parameter UUID. It reports itself as invisible and invalid,
 * with direction 0. It has no alternate name until setVariableAlternate is called.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

import java.io.Serializable;

public class IlrInvalidParameter implements IlrParameter, Serializable
{
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private IlrType type;
    private String name;
    private String invalidUUID;
    private String alternate;

    public IlrInvalidParameter(String name, IlrType type, String invalidUUID)
    {
        this.type = type;
        this.name = name;
        this.invalidUUID = invalidUUID;
    }

    /**
     * Orders itself against any IlrVariable by variable name. Any other argument, null included,
     * throws IllegalArgumentException.
     */
    public int compareTo(Object obj)
    {
        if (obj instanceof IlrVariable)
            return getVariableName().compareTo(((IlrVariable) obj).getVariableName());

        throw new IllegalArgumentException(obj + "is not an " + IlrVariable.class.getName());
    }

    public int getVariableDirection()
    {
        return 0;
    }

    public String getVariableAlternate()
    {
        return alternate;
    }

    public IlrType getVariableType()
    {
        return type;
    }

    public String getVariableName()
    {
        return name;
    }

    public String getParameterUUID()
    {
        return invalidUUID;
    }

    public void setVariableAlternate(String alternate)
    {
        this.alternate = alternate;
    }

    public boolean isVisible()
    {
        return false;
    }

    public boolean isValid()
    {
        return false;
    }
}
