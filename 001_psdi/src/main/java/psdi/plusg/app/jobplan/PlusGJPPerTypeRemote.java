package psdi.plusg.app.jobplan;

import psdi.mbo.MboRemote;

/**
 * Remote interface that declares nothing beyond what MboRemote provides.
 */
public interface PlusGJPPerTypeRemote extends MboRemote
{
    // no additional methods required
}
