/*
 * Remote interface of the shift team template set; declares nothing new.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

public interface PlusGShiftTeamTemplateSetRemote extends MboSetRemote {

}
