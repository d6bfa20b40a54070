/*
 * Stand-in for the maintenance host's remote interface of planned service of a work order (WPSERVICE) record.
 */
package psdi.app.workorder;

import psdi.mbo.MboRemote;

public interface WPServiceRemote extends MboRemote
{
}
