/*
 * Stand-in for the maintenance host's tool transactions (TOOLTRANS): the remote interface of
 * their set.
 */
package psdi.app.tool;

import psdi.mbo.MboSetRemote;

public interface ToolTransSetRemote extends MboSetRemote
{
}
