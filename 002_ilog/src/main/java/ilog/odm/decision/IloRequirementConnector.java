package ilog.odm.decision;

import ilog.odm.datasvc.IloRowKey;
import ilog.odm.decision.impl.IloRequirementConnectorImpl;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.report.IloSolutionReport;

import java.util.Collection;

public class IloRequirementConnector {

    /**
     * Only the controller is kept; the implementation is looked up again on every call.
     */
    IloEngineController _controller;
    
    public IloRequirementConnector(IloEngineController controller) {
        _controller = controller; 
    }

    IloRequirementConnectorImpl getImpl() {
        // Each call goes to the controller's current model, so after a model change the calls
        // reach the new model's connector.
        return _controller.getCurrentModel().getRequirementConnectorImpl();
    }

   /**
    * Associates a requirement with one or several rows in a data table.
    */
    public void associateRequirement(IloRequirement req, String dataId, int colIndex, IloRowKey key) {
        getImpl().associateRequirement(req, dataId, colIndex, key);
    }

   /**
    * Builds a table of requirements with their status
    */
    public IloOrderedTableImpl makeTable(IloRequirement.Status[] status,
                                         IloSolutionReport sol) {
        // Lists requirements in the given states, using the given solution report.
        return getImpl().makeTable(status, sol);
    }

   /**
    * Finds the requirements associated to a row of a data table.
    */
    public Collection<IloRequirement> getRequirements(String dataId, int colIndex, IloRowKey key) {
        return getImpl().getRequirements(dataId, colIndex, key);
    }

    /**
     * Removes every row association held for the given requirement id.
     */
    public void removeRequirementAssociations(IloRequirementId reqId) {
        getImpl().removeRequirementAssociations(reqId);
    }
    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
