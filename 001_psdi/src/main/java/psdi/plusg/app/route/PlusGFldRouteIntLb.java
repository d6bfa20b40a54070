/*
 * A full GL account field that reports a bad value with the system invalidgl message.
 */
package psdi.plusg.app.route;

import psdi.app.financial.FldFullGLAccount;
import psdi.mbo.MboValue;

public class PlusGFldRouteIntLb extends FldFullGLAccount
{
    public PlusGFldRouteIntLb(final MboValue mboValue) {
        super(mboValue);
        this.setErrorMessage("system", "invalidgl");
    }
}
