/*
 * Stand-in for the maintenance host's remote interface of an inbound e-mail message (INBOUNDCOMM).
 */
package psdi.common.emailstner;

import psdi.mbo.MboRemote;

public interface InboundCommRemote extends MboRemote
{
}
