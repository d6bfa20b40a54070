package psdi.app.common;

import psdi.mbo.MboRemote;

/**
 * The holder of an object's organisations for conditional UI.
 */
public interface OrgSetHolderForConditionalUIRemote extends MboRemote
{
}
