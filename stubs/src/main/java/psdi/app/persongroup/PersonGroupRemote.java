/*
 * Stand-in for the maintenance host's remote interface of a person group record.
 */
package psdi.app.persongroup;

import psdi.mbo.MboRemote;

public interface PersonGroupRemote extends MboRemote
{
}
