/*
 * Remote interface of a shift team template row; declares nothing new.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboRemote;

public interface PlusGShiftTeamTemplateRemote extends MboRemote {

}
