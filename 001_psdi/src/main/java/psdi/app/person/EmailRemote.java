package psdi.app.person;

import psdi.mbo.MboRemote;

/**
 * An e-mail address of a person, labor or user (EMAIL).
 */
public interface EmailRemote extends MboRemote
{
}
