/*
 * Stand-in for the maintenance host's remote interface of a company record.
 */
package psdi.app.company;

import psdi.mbo.MboRemote;

public interface CompanyRemote extends MboRemote
{
}
