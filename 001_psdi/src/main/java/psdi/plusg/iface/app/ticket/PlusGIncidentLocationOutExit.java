/*
 * Maps an outgoing location-based ticket by handing the data to a new PlusGCommonOutExit together
 * with the classpath path of the outbound stylesheet, returning its result.
 */
package psdi.plusg.iface.app.ticket;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.plusg.iface.app.common.PlusGCommonOutExit;
import psdi.util.MXException;

public class PlusGIncidentLocationOutExit extends ExternalExit {

    @Override
    public StructureData mapDataOut( StructureData sdata ) throws MXException, RemoteException {
        return new PlusGCommonOutExit().mapDataOut( sdata, "psdi/plusg/iface/app/ticket/mimosa_out_incident_location.xsl" );
    }
}
