/*
 * Remote interface for the policy person row; it adds nothing to MboRemote.
 */
package psdi.plusg.app.plusgpol;

import psdi.mbo.MboRemote;

public interface PlusGPolicyEstByRemote extends MboRemote
{
}
