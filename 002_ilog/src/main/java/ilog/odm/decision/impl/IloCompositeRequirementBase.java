package ilog.odm.decision.impl;

import ilog.odm.decision.IloCompositeRequirement;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloPublisher;
import ilog.odm.decision.IloReqPropertiesDef;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementNode;
import ilog.odm.decision.util.IloTabulatedStream;
import ilog.odm.decision.util.NullIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 
 * An abstract implementation of IloCompositeRequirement.
 */
public abstract class IloCompositeRequirementBase extends IloRequirementBase
        implements IloCompositeRequirement {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * The children requirements, either as a list or as a map from names to
     * requirements.
     */
    Object _subRequirements;

    /**
     * When true, _subRequirements is an ArrayList. Otherwise it is a LinkedHashMap keyed by
     * requirement name, or null when there are no children.
     */
    boolean _isList = false;

    /**
     * Number of children that have an active priority themselves or somewhere below them.
     * Ancestors are told only when this goes from 0 to 1 or from 1 to 0.
     */
    int _childrenActivePrioCount = 0;

    private final static int LIST_MAX = 5;

    /**
     * null means no caching. Boolean.TRUE is a marker meaning caching is on but nothing has been
     * loaded yet. An IloPriority is the cached value.
     */
    Object _cachedPriority = null;

    private final static String COMPOSITE = "CompositeRequirt";

    /**
     * Creates a composite requirement.
     * 
     * @param id
     *            the requirement identifier.
     * @param props
     *            the associated requirement properties definition.
     */
    protected IloCompositeRequirementBase(String id, IloReqPropertiesDef props) {
        super(id, props);
    }

    /**
     * Returns the value of a property.
     * 
     * @param index
     *            the index of the property in the associated
     *            IloReqPropertiesDef instance.
     * @param inherited
     *            the request flag to obtain if the property was inherited
     * @return the property value.
     */
    @Override
    public Object getProperty(int index, boolean inherited) {
        if (index == 0) {
            // the priority is cached only while onSetController is running
            if (_cachedPriority == null) {
                return super.getProperty(index, inherited);
            } else if (!(_cachedPriority instanceof IloPriority)) {
                // The first read after the marker is set loads the priority and keeps it until
                // onSetController finishes, so priority changes made in between are not seen.
                _cachedPriority = super.getProperty(index, inherited);
            }
            return _cachedPriority;
        } else {
            return super.getProperty(index, inherited);
        }
    }

    /**
     * Sets priority for this node and its entire branch.
     */

    @Override
    public void setPriorityForBranch(IloPriority priority) {
        IloDecisionModel model = getModel();
        IloEngineController ctl = 
            model == null ? null : model.getEngineController();
        // Both values are read before setProperty overwrites the priority.
        Object curtValue = getProperty(0, false);
        Object oldValue=null;
        oldValue = getProperty(0, false);
        boolean propagateNow = setProperty(0, priority, ctl, curtValue, true);
        // Children drop their own priority so the whole branch inherits the new one. This also
        // resets the active-priority counter to zero.
        nullifyChildrenProperty(0);
        propagatePrioChange(oldValue,priority);
        // setProperty decides whether listeners are told now. They receive the previous value.
        if (propagateNow) {
            onChangeProperty(0, curtValue, ctl);
        }
    }

    /**
     * 
     * Informs that the requirement belongs to a model and informs the engine
     * controller.
     * 
     * @param ctl
     *            the engine controller of the model the requirement belongs to,
     *            or null if none.
     */
    @Override
    public void onSetController(IloEngineController ctl) {
        // Turns on priority caching (see getProperty) while each child is notified, and is set
        // back to null afterwards.
        _cachedPriority = Boolean.TRUE;
        for (Iterator<?> it = requirementsIterator(); it.hasNext();) {
            ((IloRequirement) it.next()).onSetController(ctl);
        }
        _cachedPriority = null;
    }

    /**
     * Registers a new requirement in this composite requirement.
     * 
     * @param r
     *            The requirement to register.
     * @param replaceExisting
     *            Replaces existing requirement if set to <code>true</code>.
     * @throws IloDecisionException
     *             if the registration fails.
     */
    @Override
    public void registerRequirement(IloRequirement r, boolean replaceExisting)
            throws IloDecisionException {
        r.registerMe(this, replaceExisting);
    }

    /**
     * Unregister existing requirement.
     * 
     * @param name
     *            the name of the requirement to unregister.
     * @return the unregistered requirement, or null if there is no requirement
     *         matching the given name.
     * @throws IloDecisionException
     */
    @Override
    public IloRequirement unregisterRequirement(String name)
            throws IloDecisionException {
        IloRequirement req = getRequirement(name);
        if (req != null) {
            req.unregisterMe();
        }
        return req;
    }

    @Override
    public void internalPutReq(IloRequirement r) {
        // The first child creates a name-keyed LinkedHashMap, so iteration follows insertion
        // order.
        if (_subRequirements == null) {
            _subRequirements = new LinkedHashMap<>();
            ((HashMap<String, Object>) _subRequirements).put(r.getName(), r);
        } else if (_isList) {
            int size;
            @SuppressWarnings("unchecked")
            ArrayList<Object> rl = (ArrayList<Object>) _subRequirements;
            Iterator<?> it = rl.iterator();

            // A list that already holds LIST_MAX (5) children is converted to a map when the sixth
            // one arrives, keeping the original order.
            if ((size = rl.size()) >= LIST_MAX) {
                // switch to hashmap.
                HashMap<String, Object> map = new LinkedHashMap<>();
                IloRequirement cr;
                for (it = rl.iterator(); it.hasNext();) {
                    cr = (IloRequirement) it.next();
                    map.put(cr.getName(), cr);
                }
                map.put(r.getName(), r);
                this._subRequirements = map;
                _isList = false;
            } else {
                rl.add(r);
            }
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> reqs = (HashMap<String, Object>)_subRequirements;
            // A child with the same name as an existing one replaces it in the map, whereas the
            // list path appends it.
            reqs.put(r.getName(), r);
        }

        // A child counts as active if it holds its own non-ignored priority, or if it is composite
        // with an active priority below it.
        IloPriority prio = r.getPriority(false);
        if (prio != null && !prio.isIgnored()) {
            incrActivePrio();
        } else if (r instanceof IloCompositeRequirement
                && ((IloCompositeRequirement) r).testActivePrio()) {
            incrActivePrio();
        }
    }

    @Override
    public void onRenameRequirement(IloRequirement r, String oldName) {
        // The map is keyed by name, so a rename must re-key the entry, while the list holds no
        // keys. Having no children, or a missing old name, is an internal error.
        if (_subRequirements == null) {
            throw IloDecisionRuntimeException.internalError();
        } else if (_isList) {
            // nothing to do.
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> reqs = (HashMap<String, Object>) _subRequirements;
            Object o = reqs.remove(oldName);
            if (o == null) {
                throw IloDecisionRuntimeException.internalError();
            }
            reqs.put(r.getName(), r);
        }

    }

    @Override
    public IloRequirement internalRemoveReq(String name) {
        IloRequirement removed = null;
        if (_subRequirements != null) {
            if (_isList) {
                @SuppressWarnings("unchecked")
                ArrayList<Object> rl = (ArrayList<Object>) _subRequirements;
                IloRequirement cr;
                for (Iterator<Object> it = rl.iterator(); it.hasNext();) {
                    cr = (IloRequirement) it.next();
                    // Only the first child with a matching name is removed.
                    if (cr.getName().equals(name)) {
                        it.remove();
                        removed = cr;
                        break;
                    }
                }
            } else {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> reqs = (HashMap<String, Object>) _subRequirements;
                removed = (IloRequirement) reqs.remove(name);
            }
        }
        return removed;
    }

    /**
     * Returns the requirement matching the given requirement identifier.
     * 
     * @param id
     *            the requirement identifier.
     * @return the requirement matching the identifier, or null if none
     *         available.
     */
    @Override
    public IloRequirement getRequirement(String id) {
        if (_subRequirements != null) {
            if (_isList) {
                IloRequirement cr;
                for (Iterator<Object> it = ((ArrayList<Object>) _subRequirements)
                        .iterator(); it.hasNext();) {
                    cr = (IloRequirement) it.next();
                    if (cr.getName().equals(id)) {
                        return cr;
                    }
                }
                return null;
            } else {
                Object object = ((HashMap<String, Object>) _subRequirements)
                        .get(id);
                return (IloRequirement) object;
            }
        }
        return null;
    }

    /**
     * @return The collection of children requirements.
     */
    private Collection<?> getRequirementCollection() {
        if (_subRequirements == null) {
            return null;
        } else if (_isList) {
            return (Collection<?>) _subRequirements;
        } else {
            // A live view of the map values, in insertion order.
            return ((HashMap<?, ?>) _subRequirements).values();
        }
    }

    /**
     * Returns the iterator on the children requirements.
     * 
     * @return the children requirement iterator.
     */
    @Override
    public Iterator<?> requirementsIterator() {

        final Collection<?> collection = getRequirementCollection();
        if (collection == null) {
            // Returns an empty iterator when there are no children, so callers need no null check.
            return NullIterator.SINGLETON;
        } else {
            return collection.iterator();
        }
    }

    /**
     * Returns the decision model to which this requirement belongs.
     * 
     * @return the associated decision model.
     */
    @Override
    public IloDecisionModel getModel() {
        return this._container != null ? this._container.getModel() : null;
    }

    /**
     * Returns the associated IloReqPropertiesDef instance.
     * 
     * @return the associated requirement properties definition, or null if
     *         none.
     */
    @Override
    public IloReqPropertiesDef getReqPropertiesDef() {
        return this._container != null ? this._container.getReqPropertiesDef()
                : null;
    }

    /**
     * Serializes the content of the object into the given stream.
     * 
     * @param stm
     *            The stream to serialize to.
     * @param publisher
     */
    @Override
    public IloTabulatedStream print(IloTabulatedStream stm,
            IloPublisher publisher) {
        super.print(stm, publisher);
        Iterator<?> it = requirementsIterator();
        // Indentation changes only when there are children to print.
        if (it.hasNext()) {
            stm.incrIndent();
            while (it.hasNext()) {
                stm.indent();
                ((IloRequirement) it.next()).print(stm, publisher);
            }
            stm.decrIndent();
        }
        return stm;
    }

    @Override
    protected String getElementType() {
        return COMPOSITE;
    }

    public void nullifyChildrenProperty(int index) {
        for (Iterator<?> it = requirementsIterator(); it.hasNext();) {
            ((IloRequirement) it.next()).internalNullifyProp(index, true);
        }
        // Reset whatever the index is.
        this._childrenActivePrioCount = 0;
    }

    @Override
    public void internalNullifyProp(int index, boolean resetIncluded) {
        // With resetIncluded set, the reset also reaches every descendant.
        super.internalNullifyProp(index, resetIncluded);
        if (resetIncluded)
            nullifyChildrenProperty(index);

    }

    /**
     * @see IloCompositeRequirement#decrActivePrio()
     */
    @Override
    public void decrActivePrio() {
        // Only the change from 1 to 0 is passed to a composite container. For example, with two
        // active children the counter goes from 2 to 1 and the parent is not told, and the next
        // decrement reaches it.
        this._childrenActivePrioCount--;
        if (this._childrenActivePrioCount == 0 && this._container != null
                && this._container instanceof IloCompositeRequirement) {
            ((IloCompositeRequirement) this._container).decrActivePrio();
        }
    }

    @Override
    public void incrActivePrio() {
        // Only the change from 0 to 1 is passed up, so each ancestor counts children with active
        // priorities, not individual priorities.
        this._childrenActivePrioCount++;
        if (this._childrenActivePrioCount == 1 && this._container != null
                && this._container instanceof IloCompositeRequirement) {
            ((IloCompositeRequirement) this._container).incrActivePrio();
        }
    }

    @Override
    public boolean testActivePrio() {
        // True if any descendant is active, or if this node holds its own non-ignored priority.
        if (this._childrenActivePrioCount > 0) {
            return true;
        }
        IloPriority prio = getPriority(false);
        return prio != null && !prio.isIgnored();
    }

    @Override
    public Iterator<?> requirementsIterator(IloRequirement.Status status) {
        IloDecisionModel model = getModel();
        // Without a model there is no engine controller to filter by status, so the iterator is
        // empty.
        if (model == null) {
            return NullIterator.SINGLETON;
        } else {
            return model.getEngineController().subRequirementIterator(this,
                    status);
        }
    }

    /**
     * Returns <i>true</i> if the requirement is composite.
     * 
     * @return <i>true</i> if the requirement is composite, and <i>false</i> if
     *         not.
     */
    @Override
    public boolean isComposite() {
        return true;
    }

    /**
     * Returns <i>true</i> if the receiver is a leaf.
     * 
     * @return <i>true</i> if the receiver is a leaf.
     */
    @Override
    public boolean isLeaf() {
        // A node with no children is a leaf.
        if (_subRequirements == null) {
            return true;
        } else {
            return getChildCount() == 0;
        }
    }

    /**
     * Returns the children of the receiver.
     * 
     * @return the children as an iterator of requirement nodes.
     */
    @Override
    public Iterator<?> children() {
        return requirementsIterator();
    }

    /**
     * Returns the parent of the receiver, or null if a root of the tree.
     * 
     * @return the parent of the receiver, or null if a root of the tree.
     */
    @Override
    public IloRequirementNode getParent() {
        return getContainer();
    }

    /**
     * Returns the number of children of the receiver.
     * 
     * @return the number of children of the receiver.
     */
    @Override
    public int getChildCount() {
        Collection<?> collection = getRequirementCollection();
        return collection == null ? 0 : collection.size();
    }

}
