/*
 * Stand-in for the navapi's parameter definition (com.ibm.optim.connect.navapi.ParamDef), a field
 * definition with a direction; like FldDef it holds nothing without the data server.
 */
package com.ibm.optim.connect.navapi;

public class ParamDef extends FldDef
{
    public ParamDef (ParamDef other)
    {
        super (other);
    }

    public boolean isField () { return false; }
    public boolean isIn () { return false; }
    public boolean isInOut () { return false; }
    public boolean isOut () { return false; }
    public boolean isReturnVal () { return false; }
    public boolean isDefaultValue () { return false; }
}
