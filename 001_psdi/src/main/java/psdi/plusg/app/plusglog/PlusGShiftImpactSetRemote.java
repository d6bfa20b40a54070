/*
 * Remote interface for shift impact sets; it exposes the PLUSGBENEFIT name as a shared constant.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

public interface PlusGShiftImpactSetRemote extends MboSetRemote
{
    public static final String PLUSGBENEFIT = "PLUSGBENEFIT";
}
