/*
 * A partial GL account field that reports a bad value with the system invalidgl message.
 */
package psdi.plusg.app.route;

import psdi.app.financial.FldPartialGLAccount;
import psdi.mbo.MboValue;

public class PlusGFldRouteGlAccount extends FldPartialGLAccount
{
    public PlusGFldRouteGlAccount(final MboValue mboValue) {
        super(mboValue);
        this.setErrorMessage("system", "invalidgl");
    }
}
