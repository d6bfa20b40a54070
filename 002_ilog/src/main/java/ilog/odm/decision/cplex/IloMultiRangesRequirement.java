/*
 * Keeps one requirement over a list of CPLEX ranges and applies each engine operation to every
 * range in the list. Posting reactivates and removing deactivates all ranges through the session
 * CPLEX. Both are guarded by the removed-from-engine flag, so repeated calls do no CPLEX work.
 * Ranges present when a controller is set are mapped by onSetController. Ranges added later are
 * mapped at once if the requirement is already in a model.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloException;
import ilog.concert.IloRange;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloRequirementNode;
import ilog.odm.decision.util.IloTabulatedStream;
import ilog.odm.decision.util.NullIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Special requirement with a list of ranges
 */
public class IloMultiRangesRequirement extends IloCplexRequirement.Base
    implements IloCplexRequirement, IloMultiConstraintRequirement
{
    /**
     * Copyright statement for this class.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";
    
    /**
     * The methods below still treat a null list as empty.
     */
    ArrayList<IloRange> _ranges = new ArrayList<IloRange>();

    protected IloMultiRangesRequirement(String id, IloRange[] ranges, Object explanation, IloCplexReqPropsDef props) {
        super(id, props);
        // A null array leaves the requirement with no ranges; entries of the array are added as
        // they are, in order.
        if (ranges != null) {
            for (int i=0; i<ranges.length; i++)
                _ranges.add(ranges[i]);
        }
        if (explanation != null)
            setProperty(props.getExplainMsgIndex(), explanation);
    }
    
    /** adds a range to the list of ranges.
     * <p>
     * if the requirement is already in a model the controller is notified.
     * @param range the range.
     */
    public void addRange(IloRange range) {
        // Outside a model the range is only stored, and onSetController maps it later with the
        // others; a null range is ignored.
        IloDecisionModel model = getModel();
        if (range != null) {
            if (_ranges == null)
                _ranges = new ArrayList<IloRange>();
            _ranges.add(range);
        	if (model != null)
        		((IloCplexController) model.getEngineController()).map(this, range);
        }
    }

    /**
     * Shared empty iterator returned by rangeIterator for a null list; next returns null instead
     * of throwing.
     */
    public static final class EmptyRangeIterator implements Iterator<IloRange> {
       
    	private EmptyRangeIterator() {}
    	
    	@Override
    	public boolean hasNext() { return false; }
    	@Override
        public IloRange next() { return null; }
    	@Override
        public void remove() { }
    }

    private static final EmptyRangeIterator EMPTY_RANGE_ITERATOR = new EmptyRangeIterator();
    
    private static final String REQUIREMENT = "MultiRangesReqt";
    private static final String RANGE = "range ";

    public Iterator<IloRange> rangeIterator() {
        return _ranges == null ? EMPTY_RANGE_ITERATOR : _ranges.iterator();
    }

    @Override
    public void postToCplex(IloCplexController ctl, boolean propagate) {
        // Only a requirement marked as removed is reactivated. After removeFromCplex on three
        // ranges, this reactivates all three and clears the flag; a second call finds the flag
        // clear and does nothing.
        if (isRemovedFromEngine()) {
        	final int sz = _ranges == null ? 0 : _ranges.size();
            if (sz > 0) {
            	try {
            		Iterator<IloRange> it = _ranges.iterator();
            		while (it.hasNext())
            			ctl.reallyGetSessionCplex().reactivateRange(it.next());
                }
                catch (IloException e) {
                    // A CPLEX failure part way through leaves earlier ranges reactivated and the
                    // flag still set, and surfaces as an unchecked decision exception.
                    throw IloDecisionRuntimeException.wrappedError(e);
                }
            }
            setRemovedFromEngine(false);
        }
    }

    @Override
    public void removeFromCplex(IloCplexController ctl, boolean propagate) {
        if (!isRemovedFromEngine()) {
        	final int sz = _ranges == null ? 0 : _ranges.size();
            if (sz > 0) {
                try {
                	Iterator<IloRange> it = _ranges.iterator();
                	while (it.hasNext())
                        ctl.reallyGetSessionCplex().deactivateRange(it.next());
                }
                catch (IloException e) {
                    throw IloDecisionRuntimeException.wrappedError(e);
                }
            }
            // The flag is set even for an empty list, so an empty requirement still counts as
            // removed.
            setRemovedFromEngine(true);
        }
    }

    @Override
    public void changeRangesPriority(IloCplexController ctl) {
    	// The priority is read once and passed for each range, so every range of the requirement
    	// gets the same priority.
    	IloPriority prio = getPriority(true);
    	if (_ranges != null) {
    		Iterator<IloRange> it = _ranges.iterator();
    		while (it.hasNext())
    			ctl.updateWeightedPriority(this, it.next(), prio);
    	}
    }
    
    public void addRangeInList(ArrayList<IloRange> list) {
    	list.addAll(_ranges);
    }
    
    @Override
    public void onSetController(IloEngineController ctl) {
		final IloCplexController cpxctl = (IloCplexController) ctl;
		Iterator<IloRange> it = rangeIterator();
		while (it.hasNext())
			cpxctl.map(this, it.next());
		// After mapping, an ignored priority gets the same handling as a priority change.
		if (getPriority(true).isIgnored())
		    onChangePriority(ctl); // potentially draw the attention of the engine controller
	}

    @Override
    protected String getElementType() {
        return REQUIREMENT;
    }

	@Override
	protected IloTabulatedStream printExtraProperties(IloTabulatedStream stm)
	{
		IloPriority prio = getPriority(true);
		IloCplexReqPropsDef.print(stm, prio);
		if (_ranges != null && getModel() != null) {
			final IloConstraintData.Map map = 
				((IloCplexController) getModel().getEngineController()).getReqRangeMap(this);
			final Iterator<IloRange> it = rangeIterator();
			while (it.hasNext()) {
				final IloRange range = it.next();
				stm.print(RANGE);
				stm.print(range.getName());
				stm.print(' ');
				// Constraint data is printed only when the priority is neither ignored nor
				// mandatory; otherwise each range shows just its name.
				if (! prio.isIgnored() && ! prio.isMandatory()) {
					final IloConstraintData rd = map.get(range);
					rd.print(stm);
				}
			}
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
