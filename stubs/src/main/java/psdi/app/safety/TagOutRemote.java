/*
 * Stand-in for the maintenance host's remote interface of a tag-out procedure record.
 */
package psdi.app.safety;

import psdi.mbo.MboRemote;

public interface TagOutRemote extends MboRemote
{
}
