/*
 * Stand-in for the maintenance host's listener of a split of an XML document that failed.
 */
package psdi.iface.stax;

import psdi.util.MXException;

public interface XMLSplitErrorListener
{
	void splitEnd(Throwable t) throws MXException;
}
