/*
 * Stand-in for the maintenance host's cache interface: the caches that MXServer keeps by name.
 */
package psdi.mbo;

import psdi.util.MXException;

public interface MaximoCache
{
	String getName();

	void init() throws MXException;

	void reload() throws MXException;

	void reload(String key) throws MXException;
}
