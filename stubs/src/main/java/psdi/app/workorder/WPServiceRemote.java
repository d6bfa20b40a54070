/*
 * Stand-in for the maintenance host's remote interface of a planned service record of a work order (WPSERVICE).
 */
package psdi.app.workorder;

import psdi.mbo.MboRemote;

public interface WPServiceRemote extends MboRemote
{
}
