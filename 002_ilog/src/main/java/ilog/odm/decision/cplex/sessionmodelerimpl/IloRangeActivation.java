package ilog.odm.decision.cplex.sessionmodelerimpl;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloForAllRange;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A helper class to allow temporary activation / reactivation of ranges.
 */

public class IloRangeActivation {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * Saved {lower, upper} bounds of each range relaxed by this instance, keyed by range.
     */
    private HashMap<IloConstraint, double[]> _deactivated = null;

    /**
     * Ranges reactivated here using bounds saved by the shared scope. The shared scope keeps its
     * own entry for them.
     */
    private HashSet<IloConstraint> _reactivated = null;

    private IloRangeActivation _sharedScope = null;

    /**
     * Helper interface to create range activation instances.
     */
    public interface Factory {
        /**
         * Creates the relevant IloRangeActivation instance.
         * 
         * @return an instance of the IloRangeActivation class.
         */
        IloRangeActivation createRangeActivation();
    }

    private final IloCplex _cplex;

    /** Creates an IloRangeActivation instance. */

    public IloRangeActivation() {
        this(null);
    }

    /**
     * Creates an IloRangeActivation instance.
     * 
     * The given CPLEX instance is used to read the bounds of forall ranges.
     * 
     * @param cplex
     */

    public IloRangeActivation(IloCplex cplex) {
        _cplex = cplex;
    }

    /**
     * Sets a shared range activation instance.
     * 
     * Ranges that are not deactivated in this instance are looked up in the
     * shared scope, both when checking whether a range is deactivated and when
     * retrieving the bounds to restore on reactivation.
     * 
     * @param sharedScope
     *            an IloRangeActivation instance.
     */

    public void setSharedScope(IloRangeActivation sharedScope) {
        _sharedScope = sharedScope;
    }

    /**
     * Checks this instance first, then, unless the range was reactivated here, every shared scope
     * down the chain.
     */
    private boolean isDeactivated(IloConstraint range) {
        if (_deactivated != null && _deactivated.containsKey(range)) {
            return true;
        }
        if (_sharedScope != null && !isReactivated(range)) {
            return _sharedScope.isDeactivated(range);
        }
        return false;
    }

    private boolean isReactivated(IloConstraint range) {
        if (_reactivated == null)
            return false;
        return _reactivated.contains(range);
    }

    /**
     * Deactivates the given range in the model.
     * 
     * @param range
     *            the range to be deactivated.
     * @throws IloException
     */
    public void deactivateRange(IloConstraint range) throws IloException {
        // A range already relaxed here or in a shared scope is left alone, so the bounds saved the
        // first time are kept.
        if (isDeactivated(range)) {
            return;
        }

        // The original bounds are still held by the shared scope, so the range is relaxed again
        // without saving anything.
        if (isReactivated(range)) {
            setBounds(range, Double.NEGATIVE_INFINITY,
                    Double.POSITIVE_INFINITY);
            _reactivated.remove(range);
            return;
        }

        // otherwise, save the current bounds.

        double[] oldValues = { getLB(range), getUB(range) };

        // and relax the bound.

        setBounds(range, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);

        // after we know everything went fine, store the range in the map.

        if (_deactivated == null) {
            _deactivated = new HashMap<>();
        }
        _deactivated.put(range, oldValues);
    }

    private double[] getReactivationData(IloConstraint range) {
        double[] result = null;
        if (_deactivated != null) {
            result = _deactivated.get(range);
            if (result != null) {
                return result;
            }
        }
        if (_sharedScope != null) {
            return _sharedScope.getReactivationData(range);
        }
        return null;
    }

    /**
     * Reactivates the given range in the model.
     * 
     * @param range
     *            the range to be reactivated.
     * @throws IloException
     */
    public void reactivateRange(IloConstraint range) throws IloException {
        // Looks in this instance, then in the shared scope. Throws if neither holds saved bounds.
        double[] oldValues = getReactivationData(range);
        if (oldValues == null) {
            throw new IloException("Range has not been deactivated");
        }
        // A local entry is used up here. Bounds borrowed from the shared scope are instead
        // recorded in _reactivated.
        if (_deactivated != null && _deactivated.containsKey(range)) {
            _deactivated.remove(range);
        } else {
            if (_reactivated == null) {
                _reactivated = new HashSet<>();
            }
            _reactivated.add(range);
        }

        setBounds(range, oldValues[0], oldValues[1]);
    }

    /**
     * Clamps infinities to the largest finite magnitude, e.g. NEGATIVE_INFINITY becomes
     * -Double.MAX_VALUE (about -1.8e308). NaN fails both tests and is returned unchanged.
     */
    private double getNormalizedBound(double bound) {
        if (bound < -Double.MAX_VALUE) {
            return -Double.MAX_VALUE;
        } else if (bound > Double.MAX_VALUE) {
            return Double.MAX_VALUE;
        }
        return bound;
    }

    /**
     * Sets the bounds of a range or forall range.
     * 
     * @param ctt
     *            the constraint
     * @param lb
     *            the lower bound
     * @param ub
     *            the upper bound.
     * @throws IloException
     */
    protected void setBounds(IloConstraint ctt, double lb, double ub)
            throws IloException {
        // Any constraint that is not a forall range must be an IloRange, otherwise the cast throws
        // ClassCastException.
        if (ctt instanceof IloForAllRange) {
            ((IloForAllRange) ctt).setBounds(getNormalizedBound(lb),
                    getNormalizedBound(ub));
        } else {
            ((IloRange) ctt).setBounds(getNormalizedBound(lb),
                    getNormalizedBound(ub));
        }
    }

    /**
     * Returns the lower bound of the given range or forall range in the model.
     * 
     * @param ctt
     *            the constraint
     * @return the lower bound.
     * @throws IloException
     */
    protected double getLB(IloConstraint ctt) throws IloException {
        // Forall range bounds are read through the IloCplex instance, which requires this object
        // to have been built with a non-null IloCplex.
        if (ctt instanceof IloForAllRange) {
            return _cplex.getLB((IloForAllRange) ctt);
        }
        return ((IloRange) ctt).getLB();
    }

    /**
     * Returns the upper bound of the given range or forall range in the model.
     * 
     * @param ctt
     *            the constraint
     * @return the upper bound.
     * @throws IloException
     */
    protected double getUB(IloConstraint ctt) throws IloException {
        if (ctt instanceof IloForAllRange) {
            return _cplex.getUB((IloForAllRange) ctt);
        }
        return ((IloRange) ctt).getUB();
    }
}
