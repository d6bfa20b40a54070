/*
 * Remote interface for a work order permit type record, with no added methods.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGWOPerTypeRemote extends MboRemote {
}
