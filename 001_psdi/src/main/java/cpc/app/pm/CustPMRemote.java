/*
 * Remote interface for the custom PM record; it adds nothing to PlusCPMRemote.
 */
package cpc.app.pm;

import psdi.plusc.app.pm.PlusCPMRemote;

public interface CustPMRemote extends PlusCPMRemote
{
}
