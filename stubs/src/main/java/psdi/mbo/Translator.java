/*
 * Stand-in for the maintenance host's translator interface (Translate implements it): a synonym
 * domain's site values to the host's internal values.
 */
package psdi.mbo;

import psdi.util.MXException;

public interface Translator
{
	String toInternalString(String domain, String external, MboRemote mbo) throws MXException;
}
