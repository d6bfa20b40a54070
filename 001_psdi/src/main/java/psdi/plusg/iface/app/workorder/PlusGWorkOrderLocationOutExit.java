/*
 * Maps an outgoing location-based work order by handing the data to a new PlusGCommonOutExit
 * together with the classpath path of the outbound stylesheet, returning its result.
 */
package psdi.plusg.iface.app.workorder;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.plusg.iface.app.common.PlusGCommonOutExit;
import psdi.util.MXException;

public class PlusGWorkOrderLocationOutExit extends ExternalExit {

    @Override
    public StructureData mapDataOut( StructureData sdata ) throws MXException, RemoteException {
        return new PlusGCommonOutExit().mapDataOut( sdata, "psdi/plusg/iface/app/workorder/mimosa_out_workorder_location.xsl" );
    }
}
