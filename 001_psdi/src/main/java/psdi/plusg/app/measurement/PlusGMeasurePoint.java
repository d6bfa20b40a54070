/*
 * Blocks deletion of a measure point while other records still refer to it, and only then runs the
 * inherited delete checks. The references are checked in order: policies, work order test results,
 * then job plan test results. Only the first one found is reported.
 */
package psdi.plusg.app.measurement;

import java.rmi.RemoteException;

import psdi.app.measurement.MeasurePoint;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGMeasurePoint extends MeasurePoint implements PlusGMeasurePointRemote {

    private static final long serialVersionUID = -2577432937689671675L;

    public PlusGMeasurePoint(MboSet ms) throws RemoteException, MXException {
        super(ms);
    }
    
    /**
     * Overriding this method to check for relationships
     */
    public void canDelete() throws MXException, RemoteException {
    	if (!getMboSet("PLUSGPOLICY").isEmpty()) {
    		throw new MXApplicationException("plusgsystem", "inUseByPolicy");
    	}
    	if (getMboSet("PLUSGWOTESTRES").count() > 0) {
    		throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
    	}
    	// Builds an ad hoc relationship named $JPTESTRES on PLUSGJPTESTRES, matched on this
    	// point's measurepointid.
    	if (getMboSet("$JPTESTRES", "PLUSGJPTESTRES", "measurepointid = :measurepointid").count() > 0) {
    		throw new MXApplicationException("plusgsystem", "inUseByJobPlan");
    	}
    	super.canDelete();
    }
}
