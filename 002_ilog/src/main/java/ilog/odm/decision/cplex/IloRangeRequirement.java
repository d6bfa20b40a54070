/*
 * Binds one requirement to a single CPLEX range and forwards engine operations to it through the
 * session CPLEX. A removed-from-engine flag decides whether posting reactivates and removing
 * deactivates the range, so repeated calls do no extra CPLEX work. Attaching to a controller maps
 * the range to this requirement. That mapping supplies the constraint data printed later.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloException;
import ilog.concert.IloRange;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloRequirementNode;
import ilog.odm.decision.util.IloTabulatedStream;
import ilog.odm.decision.util.NullIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  Simple requirement over a single range.
 */
public class IloRangeRequirement extends IloCplexRequirement.Base implements IloCplexRequirement
{
    /**
     * Copyright statement for this class.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";
    
    IloRange _range;

    protected IloRangeRequirement(IloRange range, Object explanation, IloCplexReqPropsDef props)
        throws IloDecisionException
    {
        // The range's name becomes the identifier.
        this(range.getName(), range, explanation, props);
    }

    protected IloRangeRequirement(String id, IloRange range, Object explanation, IloCplexReqPropsDef props)
        throws IloDecisionException
    {
        // An explicit id wins. With a null id the range name is used, and if that is null too, the
        // next check rejects construction.
        super(id  != null ? id : range.getName(), props);
        if (getName() == null)  throw IloIdentifierException.nullId(getClass());
        if (range == null)      throw IloDecisionException.badParamValue(2, IloRange.class);
        _range = range;
        if (explanation != null)
			setProperty(props.getExplainMsgIndex(), explanation);
    }

    public IloRange getRange() {
        return _range;
    }

    public void addRangeInList(ArrayList<IloRange> list) {
    	list.add(_range);
    }
    
    @Override
    public void postToCplex(IloCplexController ctl, boolean propagate) {
        // Reactivates only if the requirement was removed, but clears the flag in every case, so
        // one that was never removed stays marked as posted.
        if (isRemovedFromEngine()) {
            try {
                ctl.reallyGetSessionCplex().reactivateRange(_range);
            }
            catch (IloException e) {
                // Wrapping turns the checked CPLEX failure into an unchecked decision exception,
                // and the flag is then left set.
                throw IloDecisionRuntimeException.wrappedError(e);
            }
        }
        setRemovedFromEngine(false);
    }

    @Override
    public void removeFromCplex(IloCplexController ctl, boolean propagate) {
        if (!isRemovedFromEngine()) {
            try {
                ctl.reallyGetSessionCplex().deactivateRange(_range);
            }
            catch (IloException e) {
                throw IloDecisionRuntimeException.wrappedError(e);
            }
            setRemovedFromEngine(true);
        }
    }

    @Override
    public void changeRangesPriority(IloCplexController ctl) {
        ctl.updateWeightedPriority(this, _range, getPriority(true));
    }

	@Override
	public void onSetController(IloEngineController ctl) {
		final IloCplexController cpxctl = (IloCplexController) ctl;
		cpxctl.map(this, _range);
		// An ignored priority takes the range back out of the engine right after it is mapped.
		if (getPriority(true).isIgnored())
			cpxctl.retractFromEngine(this);
	}

	private static final String REQUIREMENT = "RangeRequirement";
	
    @Override
    protected String getElementType() {
        return REQUIREMENT;
    }

	@Override
	protected IloTabulatedStream printExtraProperties(IloTabulatedStream stm) {
		IloPriority prio = getPriority(true);
		final IloDecisionModel model = getModel();
		IloCplexReqPropsDef.print(stm, prio);
		// Without a model there is no controller map, so only the priority is printed.
		if (model != null) {
			IloConstraintData.Map map =
			    ((IloCplexController) model.getEngineController()).getReqRangeMap(this);
			final IloConstraintData rd = map.get(_range);
			rd.print(stm);
		}
		return stm;
	}


    @Override
    public int getChildCount()
    {
        return 0;
    }

    @Override
    public boolean isComposite()
    {
        return false;
    }

    @Override
    public boolean isLeaf()
    {
        return true;
    }

    @Override
    public  Iterator<?> children()
    {
        return NullIterator.SINGLETON;
    }

    @Override
    public IloRequirementNode getParent()
    {
         return getContainer();
    }

}
