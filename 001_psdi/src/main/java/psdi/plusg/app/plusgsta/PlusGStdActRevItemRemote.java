/*
 * Remote interface for standard-action review items, with no methods of its own.
 */
package psdi.plusg.app.plusgsta;

import psdi.mbo.MboRemote;

public interface PlusGStdActRevItemRemote extends MboRemote {

}
