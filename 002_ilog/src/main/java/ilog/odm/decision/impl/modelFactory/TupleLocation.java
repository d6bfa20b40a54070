/*
 * Resolves a data link to a row reference inside an OPL tuple set. It evaluates the tuple
 * argument, looks up the named tuple set in the OPL model and asks the OPL-to-RM mapping handler
 * for the matching linked data. It works only with an OPL CPLEX controller, and after the first
 * mapping failure it stops resolving and returns null.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.concert.IloTuple;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.scenario.data.IloLinkedData;
import ilog.odm.scenario.data.IloTableContainer;
import ilog.odm.scenario.template.optim.IloOplTupleLocationDesc;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplModel;
import ilog.oplodm.mapping.IloOplToRMMappingHandler;

/**
 * <code>TupleLocation</code> internal used to manage a location data within a set
 */
class TupleLocation implements DataLink {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloOplTupleLocationDesc _descriptor;
    private final TupleScriptArgDesc _tupleArgDesc;
    /**
     * Set after the first IloException; from then on getLocation returns null without evaluating
     * anything.
     */
    private boolean _hasError = false;

    public TupleLocation(OPLDescriptorFactory factory, IloOplTupleLocationDesc desc) {
        _descriptor = desc;
        _tupleArgDesc = (TupleScriptArgDesc) desc.getTupleArgDesc().acceptVisitor(factory, null);
    }

    public IloLinkedData getLocation(IloCplexController controller,
            IloTableContainer container, Parameter param) {
        // This check runs on every call, even after an error.
        if (!(controller instanceof IloOplCplexController)) {
            throw new IllegalArgumentException(
                    "Tuple location not supported in a non opl context.");
        }
        if (!_hasError) {
            IloOplCplexController oplC = (IloOplCplexController) controller;
            IloOplToRMMappingHandler oplToRMMappingHandler = oplC
                    .getMappingAccessor().getOplToRMMappingHandler();
            IloOplModel oplModel = oplC.getOplModel();
            IloOplElement element = oplModel.getElement(_descriptor
                    .getTuplesetName());
            IloCplexRequirementTreeBuilder treeBuilder = (IloCplexRequirementTreeBuilder) controller
                    .getTreeBuilder();
            // The tuple is evaluated before the localization context is set, so only the mapping
            // lookup is reported under the descriptor's localization.
            IloTuple tuple = _tupleArgDesc.getTuple(treeBuilder, param);
            treeBuilder.updateContext(_descriptor.getLocalization());
            try {
                IloLinkedData location = oplToRMMappingHandler.getRMReference(
                        element, tuple, oplC.getMappingAccessor()
                                .getRMToOplMappingHandler().getTableProvider());
                return location;
            } catch (IloException e) {
                _hasError = true; // do not report the exception more than once
                // The exception goes to the tree builder rather than to the caller, and execution
                // falls through to return null.
                treeBuilder.raiseException(e);
            } finally {
                // Runs on both success and failure, so the builder never keeps this descriptor's
                // localization after the call.
                treeBuilder.resetContext();
            }
        }
        // Reached when an earlier failure has set the flag or when raiseException returns.
        return null;
    }
}
