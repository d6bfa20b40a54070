/*
 * Maps an outbound asset-defect message by delegating to PlusGCommonOutExit.mapDataOut with the
 * classpath stylesheet mimosa_out_defect_asset.xsl; a new helper is created for every call.
 */
package psdi.plusg.iface.app.ticket;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.plusg.iface.app.common.PlusGCommonOutExit;
import psdi.util.MXException;

public class PlusGDefectAssetOutExit extends ExternalExit {

    /**
     * Transforms the outbound maximo xml with the defect asset stylesheet
     */
    public StructureData mapDataOut(StructureData structuredata) throws MXException, RemoteException {
        PlusGCommonOutExit putil = new PlusGCommonOutExit();
        return putil.mapDataOut(structuredata, "psdi/plusg/iface/app/ticket/mimosa_out_defect_asset.xsl");
    }

}
