/*
 * Remote interface for a standard action status record; it adds no methods.
 */
package psdi.plusg.app.plusgsta;

import psdi.mbo.MboRemote;

public interface PlusGStdActStatusRemote extends MboRemote
{

}
