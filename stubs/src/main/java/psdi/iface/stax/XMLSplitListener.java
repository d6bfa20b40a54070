/*
 * Stand-in for the maintenance host's listener of an XML document split into one document per
 * object structure record: told at the start, for each part (from 1; false stops the split) and at
 * the end.
 */
package psdi.iface.stax;

import psdi.util.MXException;

public interface XMLSplitListener
{
	void splitStart() throws MXException;

	boolean splitPerformed(byte[] splitXMLData, int splitIndex) throws MXException;

	void splitEnd() throws MXException;
}
