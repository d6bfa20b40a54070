/*
 * Remote interface for the permit type set, exposing its object name as a constant.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

@SuppressWarnings("squid:S1214")
public interface PlusGWOPerTypeSetRemote extends MboSetRemote {
    String PLUSGWOPERTYPE = "PLUSGWOPERTYPE";

}
