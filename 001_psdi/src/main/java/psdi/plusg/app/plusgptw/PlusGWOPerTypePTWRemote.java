/*
 * Remote interface for the record type; it adds nothing beyond MboRemote.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboRemote;

public interface PlusGWOPerTypePTWRemote extends MboRemote
{

}
