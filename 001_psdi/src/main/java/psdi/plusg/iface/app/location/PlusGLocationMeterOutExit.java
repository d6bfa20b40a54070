/*
 * Maps outbound location meter data by handing it to the shared outbound exit along with the
 * classpath stylesheet for location meters; the shared exit adds a UTC report date and transforms
 * the XML.
 */
package psdi.plusg.iface.app.location;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.plusg.iface.app.common.PlusGCommonOutExit;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGLocationMeterOutExit extends ExternalExit 
{
	@Override
	public StructureData mapDataOut(StructureData structureData)
			throws MXException, RemoteException 
	{
		return new PlusGCommonOutExit().mapDataOut(structureData, "psdi/plusg/iface/app/location/mimosa_out_locationmeter.xsl");
	}
}
