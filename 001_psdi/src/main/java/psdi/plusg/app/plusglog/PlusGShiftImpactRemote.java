/*
 * Remote interface for shift impact records; it adds nothing to the base record remote interface.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboRemote;

public interface PlusGShiftImpactRemote extends MboRemote
{

}
