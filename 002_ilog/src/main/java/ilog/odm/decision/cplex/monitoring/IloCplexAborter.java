package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.concert.monitoring.IloResettableAbortable;

/**
 * A control callback that requests abortion when its abortable is aborted.
 */
public class IloCplexAborter implements IloSolvingCallback,
                                        IloCplexControlCallback {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    /** The object in charge of aborting */
    IloResettableAbortable _abortable;

    public IloCplexAborter(IloResettableAbortable nativeAbortable) {
        _abortable=nativeAbortable;
    }

    /**
     * Returns false to request abortion. The dispatcher then skips the remaining callbacks and
     * aborts the solver.
     */
    public boolean main(IloCplexCallbackInfo cplexState) {
        return !mustAbort();
    }

    /**
     * Reads the abortable on every call and keeps no latch, so clearing the abortable withdraws
     * the request.
     */
    public boolean mustAbort() {
        if (_abortable.isAborted()) {
            return true;
        } else {
            return false;
        }
    }

}
