package ilog.odm.decision.impl;

import ilog.odm.decision.IloCompositeRequirement;
import ilog.odm.decision.IloDataAccess;
import ilog.odm.decision.IloDataAccessor;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloDefaultPriorityManager;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloEngineReport;
import ilog.odm.decision.IloExplanation;
import ilog.odm.decision.IloIOValueException;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloMessageEvaluatorManager;
import ilog.odm.decision.IloObjectHandle;
import ilog.odm.decision.IloObjectiveId;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.decision.IloPublisher;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementConnector;
import ilog.odm.decision.IloRequirementContainer;
import ilog.odm.decision.IloRequirementFilter;
import ilog.odm.decision.IloRequirementId;
import ilog.odm.decision.util.IloTabulatedStream;
import ilog.odm.decision.util.NullIterator;
import ilog.odm.newDecision.IloMessageParameterArrayFormatter;
import ilog.odm.newDecision.IloMessageParameterFormatter;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public abstract class IloEngineControllerBase implements IloEngineController {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * The decision model shared by this controller.
     */
    private final IloDecisionModel _sharedModel;
    /**
     * This class only ever assigns _sharedModel to this field, so isSharedScope is true with the
     * code here.
     */
    private IloDecisionModel _currentModel;

    /**
     * -1 in either field means no limit and no start time. resetTimeLimit restores both.
     */
    private long _curtTimeLimitMilli = -1;
    private long _curtStartTimeMilli = -1;

    /**
     * The registry system. A map from handles to objects.
     */
    private final HashMap<IloObjectHandle, Object> _handle2ObjectMap =
                    new HashMap<IloObjectHandle, Object>();

    /**
     * A map from declared objects to their handles. This is the reverse index
     * to <code>_handle2ObjectMap</code>.
     */
    private final HashMap<Object, IloObjectHandle> _object2HandleMap =
                    new HashMap<Object, IloObjectHandle>();

    private IloPublisher _publisher;

    /**
     * An integer used for naming instances of templates.
     */
    private int _tmplInstCount = 0;

    private boolean _isSilent = false;

    private final IloEngineReport _engineReport = new IloEngineReport();

    protected int _execMode = 0;

    protected boolean _inRunEngine = false;

    /**
     * The requirement-connector object of this controller.
     */
    private final IloRequirementConnector _connector;

    /**
     * The manager of ODM message parameter evaluators.
     */
    private final IloMessageEvaluatorManager _msgEvaluatorManager;

    protected IloEngineControllerBase(IloDecisionModel model) {
        _sharedModel = model;
        _currentModel = _sharedModel;
        model.setEngineController(this);
        _connector = new IloRequirementConnector(this);
        _msgEvaluatorManager = new IloMessageEvaluatorManager();
        IloMessageEngineEvaluators.registerDefaultEvaluators(this,
                        _msgEvaluatorManager);

        // Declaring this controller under the controller handle.
        try {
            // The registry maps are new and empty at this point, so the duplicate check in
            // declareObjectHandle cannot fire.
            declareObjectHandle(this, IloObjectHandle.CONTROLLER);
        } catch (IloDecisionException e) {
            // Cannot happen.
            throw IloDecisionRuntimeException.internalError();
        }

        // A no-op default lets every publish call go through without a null check. setPublisher
        // replaces it.
        _publisher = new IloPublisher() {
            @Override
            public void publish(Object publishable) {
                // Does nothing by default.
            }
        };

    }

    @Override
    public boolean isSilent() {
        return _isSilent;
    }

    @Override
    public void setSilent(boolean status) {
        _isSilent = status;
    }

    @Override
    public IloEngineReport getEngineReport() {
        return _engineReport;
    }

    /**
     * Explains all decision objectives of the current model.
     * 
     * @param properties
     *            The names of the objective properties to be included in the
     *            explanation. An empty array stands for all exported
     *            properties; <code>null</code> stands for no property.
     * @return An object describing the explanation of the objectives of the
     *         current decision model.
     */
    @Override
    public IloExplanation explainAllObjectives(String[] properties) {
        IloPropertiesDef propsDef = getSharedDefs().getObjectivePropsDef();
        properties = interpretProperties(properties, propsDef);
        int[] propIndexes = getPropIndexes(properties, propsDef);
        IloExplanation res = new IloExplanation(true, properties);
        Iterator<IloDecisionObjective> it = getCurrentModel().objectivesIterator();

        while (it.hasNext()) {
            // Adding objective description line.
            res.addElement(explainObjective(it.next(), propIndexes, getSharedDefs()
                            .getObjectivePropsDef()));
        }
        return res;
    }

    private void explainChildrenRequirements(
                    IloRequirementContainer children,
                    IloExplanation.Requirement explanation,
                    IloRequirement.FilteredIterator filteredIt,
                    int[] propIndexes,
                    int depth,
                    IloPropertiesDef propsDef) {
        Iterator<?> childIt = null;
        Iterator<?> mainIt = null;
        childIt = children.requirementsIterator();
        if (filteredIt != null) {
            // Swap the base of the shared filtered iterator to this container's children, so
            // children pass through the same filters as the top-level request. mainIt keeps the
            // base that was in place before the swap.
            mainIt = filteredIt.setMainIterator(childIt);
            childIt = filteredIt;
        }
        while (childIt.hasNext()) {
            explanation
                            .addElement(
                                            explainRequirement(
                                                            (IloRequirement) childIt
                                                                            .next(),
                                                            filteredIt,
                                                            propIndexes,
                                                            depth,
                                                            propsDef)
                                        );
        }
        if (filteredIt != null) {
            filteredIt.setMainIterator(mainIt);
        }
    }

    private IloExplanation.Objective explainObjective(
                                                      IloDecisionObjective obj,
                                                      int[] propIndexes,
                                                      IloPropertiesDef propDefs) {
        Serializable[] properties = propIndexes != null ? new Serializable[propIndexes.length] : null;
        if (properties != null) {
            int len = properties.length;
            for (int i = 0; i < len; i++) {
                properties[i] = getFormattedProperty(obj, propIndexes[i],
                                propDefs);
            }
        }
        return new IloExplanation.Objective(obj.getName(), properties);
    }

    @Override
    public IloExplanation explainObjectives(
                                            IloDecisionObjective[] objectives,
                                            String[] properties) {
        // Processing objective properties.
        IloPropertiesDef propsDef = getCurrentModel().getObjectivePropsDef();
        properties = interpretProperties(properties, propsDef);
        int[] propIndexes = getPropIndexes(properties, propsDef);

        IloExplanation res = new IloExplanation(true, properties);
        // A null array yields an explanation with only the property header.
        if (objectives != null) {
            int count = objectives.length;
            for (int i = 0; i < count; i++) {
                // Explaining each objective.
                IloDecisionObjective obj = objectives[i];
                res.addElement(explainObjective(obj, propIndexes, propsDef));
            }
        }
        return res;
    }

    private IloExplanation.Requirement explainUpward(
                                                      IloRequirement req,
                                                      int[] propIndexes,
                                                      HashMap<IloRequirement, IloExplanation.Requirement> explMap,
                                                      IloPropertiesDef propsDef) {
        // explMap memoizes one node per composite. Siblings that share an ancestor hang under the
        // same node, and the upward recursion stops at the first ancestor already explained.
        IloExplanation.Requirement res = explMap.get(req);
        if (res == null) {
            Serializable[] properties = propIndexes != null ? new Serializable[propIndexes.length] : null;
            IloRequirementContainer cont = req.getContainer();
            // A node is built only when properties were requested. With null propIndexes this
            // returns null, and explainRequirements then files the requirement at the top level
            // instead of under its parents.
            if (properties != null) {
                int len = properties.length;
                for (int i = 0; i < len; i++) {
                    properties[i] = getFormattedProperty(req, propIndexes[i],
                                    propsDef);
                }
                res = new IloExplanation.Requirement(req.getName(), properties);
                explMap.put(req, res);
                // Recursive call for producing a complete explanation upward to
                // Root.
                if (cont instanceof IloCompositeRequirement) {
                    IloCompositeRequirement pr = (IloCompositeRequirement) cont;
                    _publisher.publish(pr);

                    IloExplanation.Requirement parentExpl = explainUpward(pr,
                                    propIndexes, explMap, propsDef);
                    // Link this node under its parent's node. Nodes whose ancestor chain reaches a
                    // non-composite container keep a null parent and are picked up at the end of
                    // explainRequirements.
                    parentExpl.addElement(res);
                }
            }
        }
        return res;
    }

    private IloExplanation.Requirement explainRequirement(
                                                          IloRequirement req,
                                                          IloRequirement.FilteredIterator filteredIt,
                                                          int[] propIndexes,
                                                          int depth,
                                                          IloPropertiesDef propsDef) {
        IloExplanation.Requirement res = null;
        getPublisher().publish(req);
        Serializable[] properties = propIndexes != null ? new Serializable[propIndexes.length] : null;
        if (properties != null) {
            int len = properties.length;
            for (int i = 0; i < len; i++) {
                properties[i] = getFormattedProperty(req, propIndexes[i],
                                propsDef);
            }
        }
        res = new IloExplanation.Requirement(req.getName(), properties);

        if (req instanceof IloRequirementContainer) {
            // This is depth == 1: the container is shown closed and its children are not listed.
            // Each level below decrements depth. With depth 2, the top requirements are open and
            // their child containers are closed. With depth 0 or below, the value only decreases
            // and never reaches 1, so the whole subtree is explained.
            if (depth > 0 && depth <= 1) {
                res.setClosed(true);
            } else {
                res.setClosed(false);
                explainChildrenRequirements(
                                (IloRequirementContainer) req, res,
                                filteredIt, propIndexes, --depth, propsDef);
            }
        } else {
            res.setClosed(false);
        }
        return res;
    }

    @Override
    public IloExplanation explainRequirements(
                                              Iterator<?> reqIt,
                                              String[] properties,
                                              int depth,
                                              boolean explainParents) {
        // Processing constraint properties.
        IloPropertiesDef propsDef = getSharedDefs().getRequirementPropsDef();
        HashMap<IloRequirement, IloExplanation.Requirement> compExplanation = null;
        properties = interpretProperties(properties, propsDef);
        int[] propIndexes = getPropIndexes(properties, propsDef);
        // When the request iterator is filtered, the same filters are reused on children at every
        // depth.
        IloRequirement.FilteredIterator filteredIt = reqIt instanceof IloRequirement.FilteredIterator ? (IloRequirement.FilteredIterator) reqIt
                        : null;

        IloExplanation res = new IloExplanation(true, properties);
        if (reqIt != null) {
            while (reqIt.hasNext()) {
                IloExplanation.Requirement parentExpl = null;
                IloRequirement next = (IloRequirement) reqIt.next();
                // Adding upward explanation if the 'explainParents' flag is
                // set.
                if (explainParents) {
                    IloRequirementContainer cont = next.getContainer();
                    if (cont instanceof IloCompositeRequirement) {
                        IloCompositeRequirement pr = (IloCompositeRequirement) cont;
                        _publisher.publish(pr);
                        // The map is created only when the first composite parent is met.
                        if (compExplanation == null) {
                            compExplanation = new HashMap<IloRequirement, IloExplanation.Requirement>();
                        }
                        parentExpl = explainUpward(pr, propIndexes,
                                        compExplanation, propsDef);
                    }
                }

                // Describing the requirement.
                IloExplanation.Requirement reqExpl = explainRequirement(
                                next, filteredIt, propIndexes, depth, propsDef);
                // Explaining current requirement.
                if (parentExpl != null) {
                    parentExpl.addElement(reqExpl);
                } else {
                    res.addElement(reqExpl);
                }
            }
        }

        if (compExplanation != null) {
            Iterator<IloExplanation.Requirement> it = compExplanation.values().iterator();
            while (it.hasNext()) {
                IloExplanation.Element elt = it.next();
                // Only the topmost ancestor nodes are added here, after the directly listed
                // requirements. Their relative order follows HashMap iteration, not request order.
                if (elt.getParent() == null) {
                    res.addElement(elt);
                }
            }
        }
        return res;
    }

    @Override
    public IloRequirement.FilteredIterator
                    filteredReqIterator(
                                        final Iterator<?> it,
                                        final IloRequirementFilter[] filters) {
        return new FilteredReqIterator(it, filters);
    }

    @Override
    public IloDecisionModel getDecisionModel() {
        return _sharedModel;
    }

    /**
     * Retrieves and formats an element property. Formattable values are
     * formatted, serializable values are returned as they are, requirements
     * are replaced by their identifiers and declared objects by their handles.
     * 
     * @param elt
     *            The model element containing the data to be formatted.
     * @param index
     *            The index of the interpreted-property.
     * @param propsDef
     *            The interpreted-property meta-data container.
     * @return An extracted, formatted data item.
     */
    public Serializable getFormattedProperty(
                                             IloDecisionModel.Element elt,
                                             int index,
                                             IloPropertiesDef propsDef) {
        Object prop = elt.getProperty(index, true);

        if (prop == null) {
            return null;
        }

        // Order matters. Formattable is tested before Serializable, so a value that is both gets
        // formatted. A requirement that is Serializable is returned itself rather than as its
        // identifier.
        if (prop instanceof IloMessageParameterFormatter.Formattable) {
            return ((IloMessageParameterFormatter.Formattable) prop)
                            .format(this);
        }

        if (prop instanceof Serializable) {
            return (Serializable) prop;
        }

        if (prop instanceof IloRequirement) {
            return ((IloRequirement) prop).getIdentifier();
        }

        // Non-serializable values fall back to their registry handle, then to toString().
        IloObjectHandle handle = getObjectHandle(prop);
        if (handle != null) {
            return handle;
        }

        return prop.toString();
    }

    //
    // Implementation of operations requested in OM Engine Controller interface
    // starts here.
    //
    @Override
    public Object interpretInput(Object value, Class<?> requiredType)
                    throws IloDecisionException {
        Object resValue = value;
        if (value == null) {
            return null;
        }

        Class<?> type = value.getClass();

        // A value already of the required type is returned untouched, even if it is a handle or an
        // identifier. This check must stay first.
        if (requiredType != null && requiredType.isAssignableFrom(type)) {
            // Assuming no value interpretation required.
            return value;
        } else if (IloObjectHandle.class.isAssignableFrom(type)) {
            resValue = getObject((IloObjectHandle) value);
        } else if (type == IloDataAccess.class) {
            resValue = interpretDataAccess((IloDataAccess) value, requiredType);
        } else if (IloRequirementId.class.isAssignableFrom(type)) {
            resValue = getCurrentModel().getRequirement(
                            (IloRequirementId) value);
        } else if (type == IloObjectiveId.class
                        && (requiredType == null || IloDecisionObjective.class
                                        .isAssignableFrom(requiredType))) {
            resValue = getCurrentModel().getObjective(
                            (IloObjectiveId) value);
        }

        // A null result passes the check for any reference type. See checkType.
        if (requiredType != null && !checkType(resValue, requiredType)) {
            throw IloIOValueException.badType(resValue.getClass(), requiredType);
        }
        return resValue;
    }

    /**
     * Computes actual parameters from input values. Object handles, data
     * accessors and identifiers are transformed into the objects they stand
     * for.
     * <p>
     * If no actual transformation is required for a given input, the original,
     * input version is the one provided (object identity).
     * 
     * @param values
     *            An array of input application data.
     * @param requiredTypes
     *            An array of the values types specifications.
     * 
     * @return A new array, or the input argument if no transformation is made.
     * @see checkType
     */
    @Override
    public Object[]
                    interpretInput(Object[] values, Class<?>[] requiredTypes)
                                    throws IloDecisionException {

        int valCount = (values == null) ? 0 : values.length;
        int reqCount = (requiredTypes == null) ? 0 : requiredTypes.length;
        // The count is checked only when types are given. A null values array with two required
        // types throws badParamCount(0, 2). With no types, any count passes.
        if (reqCount > 0 && reqCount != valCount) {
            throw IloIOValueException.badParamCount(valCount, reqCount);
        }

        // Null values with no type constraint give null, not an empty array.
        if (values == null) {
            return null;
        }

        Object[] res = values;
        boolean doTransform = false;
        for (int i = 0; i < valCount; i++) {
            Object value = values[i];
            Class<?> requiredType = (requiredTypes == null) ? null
                    : requiredTypes[i];
            Object resValue = interpretInput(value, requiredType);
            // Copy-on-write, decided by identity. The array is cloned at the first value that
            // interpretation changed, and the earlier, untouched values are copied over. For
            // example, [a, handle, c] becomes a new array [a, object, c], while [a, b, c] with no
            // change returns the same array instance.
            if (resValue != value && !doTransform) {
                res = new Object[valCount];
                for (int j = 0; j < i; j++) {
                    res[j] = values[j];
                }
                doTransform = true;
            }
            if (doTransform) {
                res[i] = resValue;
            }
        }
        return res;
    }

    /**
     * Produces an iterator of explanations. Depending upon the current
     * execution mode and the engine report, this operation produces an
     * iterator of {@link IloRequirement} objects.
     * 
     * @return an iterator of explanation objects.
     */
    @Override
    public Iterator<?> explanationIterator(boolean verifiedOnly) {
        System.err
                        .println("Warning: IloEngineControllerBase.explanationIterator implementation does not follow specs. See comment in code.");
        // Without execution, only unfiltered requests return requirements.
        int mode = getCurrentExecMode();
        // Without an execution mode, a request for verified-only requirements gets an empty
        // iterator, and any other request gets all requirements.
        if (mode == 0) {
            if (verifiedOnly) {
                return NullIterator.SINGLETON;
            }
            return requirementsIterator();
        }

        IloEngineReport report = getEngineReport();

        // A status of 1 is read as success. A successful solve takes precedence over a successful
        // explanation.
        boolean solveSuccess = report.getSolveStatus() == IloEngineReport.SUCCESS;
        boolean checkSuccess = report.getExplainStatus() == IloEngineReport.SUCCESS;

        if (solveSuccess) {
            // After a successful solve, only mode 3 yields requirements. Every other mode gets an
            // empty iterator.
            if (mode == 3) {
                if (verifiedOnly) {
                    return subRequirementIterator(null,
                                    IloRequirement.RELAXED);
                }
                return subRequirementIterator(null,
                                new IloRequirement.Status[] {
                                                IloRequirement.RELAXED,
                                                IloRequirement.UNVERIFIED
                                });
            }
            return NullIterator.SINGLETON;
        } else if (checkSuccess) {
            if (verifiedOnly) {
                return subRequirementIterator(null,
                                IloRequirement.CONFLICTING);
            }
            return subRequirementIterator(null,
                            new IloRequirement.Status[] {
                                            IloRequirement.CONFLICTING,
                                            IloRequirement.UNVERIFIED
                            });
        } else {
            return NullIterator.SINGLETON;
        }
    }

    /**
     * Retrieves an iterator on all decision objectives of the engine.
     * 
     * @return An iterator on all decision objectives of the engine.
     */
    @Override
    public Iterator<IloDecisionObjective> objectiveIterator() {
        return getCurrentModel().objectivesIterator();
    }

    /**
     * Retrieves an iterator on all decision variables of the current model.
     * 
     * @return An iterator on all decision variables of the engine.
     */
    public Iterator<?> decisionVariableIterator() {
        return getCurrentModel().decisionVariableIterator();
    }

    @Override
    public Serializable formatValue(Object value) {
        return _msgEvaluatorManager.formatValue(value);
    }

    /**
     * @see formatValue()
     */
    public Serializable[] formatValues(Object[] values) {
        return new IloMessageParameterArrayFormatter(_msgEvaluatorManager)
                        .format(values);
    }

    /**
     * Controls that the type of a Java object matches the provided type.
     * 
     * @param obj
     *            The input argument to test.
     * @param type
     *            The type specification to use to test <code>obj</code>.
     * @return "true" if <code>obj</code> type matches <code>type</code>;
     *         "false" otherwise.
     */
    static boolean checkType(Object obj, Class<?> type) {
        // Null is accepted for every non-primitive type. A primitive type such as int.class is
        // never assignable from a boxed class, so any non-null value fails against it.
        if (obj == null) {
            return !type.isPrimitive();
        }
        return type.isAssignableFrom(obj.getClass());
    }

    /**
     * Interprets a data accessor specification. The data accessor is looked up
     * in the shared definitions.
     * 
     * @param path
     *            The data accessor specification to interpret.
     * @param requiredType
     *            The specification of the type of the expected result or
     *            <code>null</code> if not type constraint applies.
     * @return A value returned by the underlying data accessor.
     */
    @Override
    public Object interpretDataAccess(IloDataAccess path, Class<?> requiredType)
                    throws IloDecisionException {
        // Accessors are resolved from the shared definitions. An unknown id throws rather than
        // yielding null.
        IloDataAccessor def = getSharedDefs().getDataAccessor(
                        path.getAccessorId());
        if (def == null) {
            throw IloIdentifierException.unknownId(
                            path.getAccessorId().toString(),
                            IloDataAccessor.class, this.getClass());
        }

        // Assuming a single level of interpretation for parameters.
        Serializable[] inParams = path.getParameters();
        Object[] outParams = null;
        if (inParams != null) {
            // Parameters are interpreted one level deep. A null parameter array reaches the
            // accessor as null.
            outParams = interpretInput(inParams, def.getParameterTypes());
        }

        return def.getValue(requiredType, outParams, this);
    }

    //
    // Implementation of operations requested in OM Registry interface starts
    // here.
    //
    @Override
    public void declareObjectHandle(Object o, IloObjectHandle handle)
                    throws IloIdentifierException {
        // A handle can be declared only once; a second declaration throws duplicatedId. The same
        // object may be declared under several handles, but the reverse map keeps only the last
        // one.
        if (_handle2ObjectMap.get(handle) != null) {
            throw IloIdentifierException.duplicatedId(handle.toString(), handle
                            .getClass(), this.getClass());
        }
        _handle2ObjectMap.put(handle, o);
        _object2HandleMap.put(o, handle);
    }

    @Override
    public Object getObject(IloObjectHandle handle) {
        return _handle2ObjectMap.get(handle);
    }

    @Override
    public IloObjectHandle getObjectHandle(Object obj) {
        return _object2HandleMap.get(obj);
    }

    @Override
    public Object undeclareObjectHandle(IloObjectHandle handle) {
        Object o = _handle2ObjectMap.remove(handle);
        // Keeping the reverse index in line with the registry.
        if (o != null) {
            // The two-argument remove drops the reverse entry only if it still points to this
            // handle. If the object was re-declared under another handle, that newer mapping
            // survives.
            _object2HandleMap.remove(o, handle);
        }
        return o;
    }

    @Override
    public IloDecisionModel getCurrentModel() {
        return _currentModel;
    }

    @Override
    public void selectSharedScope(boolean isShared) throws IloDecisionException {
        if (isShared) {
            _currentModel = _sharedModel;
        } else {
            // Leaving the shared scope is not supported. This throws an unchecked exception rather
            // than IloDecisionException.
            throw new RuntimeException("This line should never be reached");
        }
    }

    @Override
    public boolean isSharedScope() {
        return _currentModel == _sharedModel;
    }

    public void print(OutputStream os, Iterator<?> modelEltIt) {
        IloTabulatedStream tos = new IloTabulatedStream(os);
        if (modelEltIt != null) {
            while (modelEltIt.hasNext()) {
                Object next = modelEltIt.next();
                if (next instanceof IloDecisionModel.Element) {
                    ((IloDecisionModel.Element) next).print(tos,
                                    getPublisher());
                } else {
                    tos.print(next);
                }
            }
        }
    }

    /**
     * Null means no property and stays null. An empty array expands to the names of all exported
     * properties, or to null if there are none.
     */
    private String[] interpretProperties(String[] propNames,
                    IloPropertiesDef defs) {
        if (propNames == null) {
            return null;
        }
        if (propNames.length == 0) {
            IloPropertiesDef.Property[] properties = defs.exportedProperties();
            if (properties == null) {
                return null;
            }
            propNames = new String[properties.length];
            for (int i = 0; i < properties.length; i++) {
                propNames[i] = properties[i].getName();
            }
        }
        return propNames;
    }

    private int[] getPropIndexes(String[] propNames, IloPropertiesDef defs) {
        if (propNames == null) {
            return null;
        }
        int len = propNames.length;
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            res[i] = defs.getPropertyIndex(propNames[i]);
        }
        return res;
    }

    /**
     * Retrieves the share of the remaining time for each cycle.
     * 
     * @param nbCycles
     *            Indicates how many solve cycles must cover the remaining time
     *            limit interval.
     * @return The number of milliseconds left divided by
     *         <code>nbCycles</code>, 0 if no time is left, or a negative value
     *         if no time limit is set.
     */
    protected long remainingMillisPerCycle(int nbCycles) {
        if (nbCycles <= 0) {
            throw IloDecisionRuntimeException.badParamValue(1, int.class);
        }

        // A negative limit means no limit and is returned as is, normally -1.
        if (_curtTimeLimitMilli < 0) {
            return _curtTimeLimitMilli;
        }

        // Example: a start of 10000, a limit of 30000 and now at 16000 leave 24000 ms. With
        // nbCycles 4, each cycle gets 6000 ms.
        long remaining = (_curtStartTimeMilli + _curtTimeLimitMilli)
                        - System.currentTimeMillis();

        if (remaining <= 0) {
            return 0;
        }

        return remaining / nbCycles;
    }

    protected void installTimeLimit(int timeLimitSeconds) {
        // Example: 5 seconds gives a 5000 ms limit with the start stamped now. Zero gives a 0 ms
        // limit with start -1, so remainingMillisPerCycle returns 0. A negative input gives a
        // negative limit, which means no limit.
        _curtTimeLimitMilli = Math.round(timeLimitSeconds * 1000);
        if (timeLimitSeconds > 0) {
            _curtStartTimeMilli = System.currentTimeMillis();
        } else {
            _curtStartTimeMilli = -1;
        }
    }

    protected void resetTimeLimit() {
        _curtTimeLimitMilli = -1;
        _curtStartTimeMilli = -1;
    }

    /**
     * Indicates whether or not a time limit is currently applied. Defined to
     * support the {@link #remainingMillisPerCycle(int)} operation.
     * 
     * @return true if a time limit is applied to current engine operation.
     */
    protected boolean isTimeLimitInstalled() {
        // Only a positive seconds value stamps a start time. A limit of zero or less is therefore
        // not reported as installed.
        return _curtStartTimeMilli > 0;
    }

    /**
     * A trivial name service providing a name for an instance of a template.
     * Such a name is unique for this controller, as every call to this
     * operation returns a name built on an incremented integer number.
     * 
     * @param templateNm
     *            The name of a template.
     * @return The name of an instance of template <code>templateNm</code>.
     */
    public String nextTmplInstId(String templateNm) {
        // Post-increment: the first call with "T" gives "T#0", the next gives "T#1". Uniqueness
        // holds only between calls to end().
        return templateNm + '#' + (_tmplInstCount++);
    }

    /**
     * Retrieves a composite requirement instance associated with a given
     * identifier.
     * 
     * @param id
     *            The instance identifier. This value can be <code>null</code>.
     * @return A composite requirement instance or <code>null</code> if
     *         <code>id</code> is <code>null</code>.
     * @exception IloIdentifierException
     *                A composite requirement instance associated with
     *                <code>id</code> cannot be found.
     */
    protected IloCompositeRequirement getCompositeRequirement(IloRequirementId id)
                    throws IloIdentifierException {
        // A null id yields null. An unknown id and a non-composite requirement raise distinct
        // exceptions.
        if (id == null) {
            return null;
        }
        IloRequirement res = getCurrentModel().getRequirement(id);

        if (res == null) {
            throw IloIdentifierException.unknownId(id.toString(),
                            IloRequirementContainer.class, getCurrentModel()
                            .getClass());
        }

        if (!(res instanceof IloCompositeRequirement)) {
            throw IloIdentifierException.badObjectType(id.toString(), res
                            .getClass(), IloRequirementContainer.class);
        }
        return (IloCompositeRequirement) res;
    }

    @Override
    public void end() {
        if (_sharedModel != null) {
            _sharedModel.reset();
        }

        // Freeing object handles.
        if (_handle2ObjectMap != null) {
            // This also drops the controller's own CONTROLLER entry declared in the constructor,
            // so getObject(IloObjectHandle.CONTROLLER) returns null after end().
            _handle2ObjectMap.clear();
            _object2HandleMap.clear();
        }

        // Template instance names restart at #0 after end(), so names issued before and after
        // end() can repeat.
        _tmplInstCount = 0;
    }

    public IloRequirement getRequirement(String name) {
        return getCurrentModel().getRequirement(name);
    }

    public IloRequirement getRequirement(String name,
                    IloCompositeRequirement parent) {
        // Without a parent, the name is looked up across the whole current model.
        if (parent == null) {
            return getCurrentModel().getRequirement(name);
        } else {
            return parent.getRequirement(name);
        }
    }

    @Override
    public Iterator<?> subRequirementIterator(IloRequirement req,
                    IloRequirement.Status[] statusArray) {
        // Anything other than a composite, including null, yields an empty iterator.
        if (req instanceof IloCompositeRequirement) {
            return new ReqIterator(((IloCompositeRequirement) req)
                            .requirementsIterator(), statusArray);

        }
        return NullIterator.SINGLETON;
    }

    private Iterator<?> internRequirementsIterator() {
        return getDecisionModel().requirementsIterator();
    }

    public Iterator<?> requirementsIterator() {
        return internRequirementsIterator();
    }

    // Hook methods managing time limits.
    protected void beforeExecEngine(int mode, int timeLimitSeconds)
                    throws IloDecisionException {
    }

    protected void afterExecEngine() throws IloDecisionException {
        resetTimeLimit();
    }

    @Override
    public boolean runEngine(int mode, int explainDepth, int timeLimitSeconds)
                    throws IloDecisionException {
        boolean res = true;

        try {
            _inRunEngine = true;
            beforeExecEngine(mode, timeLimitSeconds);
            try {
                switch (mode) {
                    case 2:
                        res = solve(timeLimitSeconds);
                        break;
                    case 3:
                        res = solveAnyway(timeLimitSeconds, false);
                        break;
                    case 4:
                        res = solveAnyway(timeLimitSeconds, true);
                        break;
                    // Mode 0 runs nothing and reports true.
                    case 0:
                        // Doing nothing.
                        break;
                    default:
                        // Cannot happen.
                        throw new IloDecisionRuntimeException("...", Integer
                                        .toString(mode));
                }
            } finally {
                // The time limit is reset even when the solve throws.
                afterExecEngine();
            }
            _inRunEngine = false;

            return res;
        } catch (Exception e) {
            // The flag is cleared on every failure path, including one raised by afterExecEngine.
            _inRunEngine = false;
            if (!(e instanceof IloDecisionException)) {
                // Any other exception, including the unchecked one from an unknown mode, is
                // wrapped so callers only see IloDecisionException.
                throw new IloDecisionException(e, true);
            }
            throw (IloDecisionException) e;
        }
    }

    /**
     * Default implementation of a filtered iterator. Given an iterator of
     * requirements, it provides the requirements for which none of the filters
     * returns true.
     */
    class FilteredReqIterator implements IloRequirement.FilteredIterator {
        Iterator<?> _mainIt;

        IloRequirement _next;

        IloRequirementFilter[] _filters;

        int _filtersCount;

        FilteredReqIterator(Iterator<?> it, IloRequirementFilter[] filters) {
            _mainIt = it;
            _filters = filters;
            // Null filters reject nothing, so every requirement is passed.
            _filtersCount = (filters == null) ? 0 : filters.length;
        }

        @Override
        public Iterator<?> setMainIterator(Iterator<?> it) {
            // Retrieving the innermost filtered iterator.
            IloRequirement.FilteredIterator curt, curtIt;
            Iterator<?> curtMainIt;

            // Walk down the chain of filtered iterators whose base is itself a filtered iterator.
            // Only the innermost one has its base replaced, so every outer filter still applies to
            // the new source. The innermost's previous base is returned so the caller can put it
            // back.
            for (curt = this; (curtMainIt = curt.getMainIterator()) instanceof IloRequirement.FilteredIterator; curt = (IloRequirement.FilteredIterator) curtMainIt);
            curtIt = curt;
            if (curtIt == this) {
                _mainIt = it;
            } else {
                curtIt.setMainIterator(it);
            }
            // Returning the previous main iterator to be able to restore state
            // correctly.
            return curtMainIt;
        }

        @Override
        public boolean hasNext() {
            // A null base behaves as an empty iterator.
            if (_mainIt == null) {
                return false;
            }
            // The look-ahead is buffered in _next, so repeated hasNext calls do not consume base
            // elements.
            if (_next != null) {
                return true;
            }
            while (_next == null && _mainIt.hasNext()) {
                _next = (IloRequirement) _mainIt.next();
                if (!accept(_next)) {
                    _next = null;
                }
            }
            return _next != null;
        }

        @Override
        public IloRequirement next() {
            if (_next == null) {
                if (!hasNext()) {
                    return null;
                }
            }
            IloRequirement requirement = _next;
            _next = null;
            return requirement;
        }

        @Override
        public void remove() {
            // No modification of underlying model allowed during the iteration.
            throw new IllegalAccessError();
        }

        // A requirement is rejected as soon as one filter returns true for it.
        private boolean accept(IloRequirement req) {
            for (int i = 0; i < _filtersCount; i++) {
                if (_filters[i].accept(req, IloEngineControllerBase.this)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Iterator<?> getMainIterator() {
            return _mainIt;
        }
    }

    /**
     * An iterator of all requirements which status matches a given status or
     * one of an array of statuses. Without status, all requirements are
     * provided.
     */
    public class ReqIterator implements Iterator<Object> {
        IloRequirement.Status _status;

        IloRequirement.Status[] _statusArray;

        Iterator<?> _baseIt;

        IloRequirement _next;

        public ReqIterator(Iterator<?> it, IloRequirement.Status status) {
            super();
            _baseIt = it;
            _status = status;
        }

        public ReqIterator(Iterator<?> it, IloRequirement.Status[] statusArray) {
            _baseIt = it;
            // A one-element array is collapsed into the single-status form. A null array lets
            // every requirement through. An empty array matches none.
            if (statusArray != null && statusArray.length == 1) {
                _status = statusArray[0];
            } else {
                _statusArray = statusArray;
            }
        }

        @Override
        public boolean hasNext() {
            // Statuses are compared by identity. A requirement matching any listed status is
            // selected.
            while (_next == null && _baseIt.hasNext()) {
                IloRequirement r = (IloRequirement) _baseIt.next();
                IloRequirement.Status reqStatus = getRequirementStatus(r);
                if (_status != null) {
                    if (reqStatus == _status) {
                        _next = r;
                    }
                } else if (_statusArray != null) {
                    for (int i = _statusArray.length - 1; i >= 0; i--) {
                        if (reqStatus == _statusArray[i]) {
                            _next = r;
                        }
                    }
                } else {
                    _next = r;
                }
            }
            return _next != null;
        }

        @Override
        public IloRequirement next() {
            // At the end this returns null instead of throwing NoSuchElementException. The same
            // holds for FilteredReqIterator.next.
            IloRequirement res = _next == null ? hasNext() ? _next : null
                            : _next;
            _next = null;
            return res;
        }

        @Override
        public void remove() {
            // IllegalAccessError is an Error, not an Exception, so handlers that catch Exception
            // do not intercept it.
            throw new IllegalAccessError();
        }
    }

    @Override
    public IloRequirementConnector getRequirementConnector() {
        return _connector;
    }

    public IloDefaultPriorityManager getDefaultPriorityMananger() {
        return getCurrentModel().getDefaultPriorityManager();
    }

    @Override
    public IloMessageEvaluatorManager getMessageEvaluatorManager() {
        return _msgEvaluatorManager;
    }

    static class DepthIterator implements Iterator<Object> {
        @Override
        public void remove() {
            throw new IllegalAccessError();
        }

        Stack<Object> _nodeToProcess;

        DepthIterator(Iterator<?> rootIter) {
            _nodeToProcess = new Stack<Object>();
            addChildren(rootIter);
        }

        @Override
        public boolean hasNext() {
            return !_nodeToProcess.isEmpty();
        }

        @Override
        public IloRequirement next() {
            IloRequirement requirement;

            // Calling next() with nothing left throws EmptyStackException.
            requirement = (IloRequirement) _nodeToProcess.pop();
            if (requirement instanceof IloCompositeRequirement) {
                IloCompositeRequirement compo;
                Iterator<?> childiter;

                compo = (IloCompositeRequirement) requirement;
                childiter = compo.children();
                addChildren(childiter);
            }
            return requirement;
        }

        /**
         * Children are reversed through a temporary stack so that the first child is popped first.
         * For children [a, b, c], c, b, a are pushed and a comes out next, giving a pre-order
         * walk.
         */
        private void addChildren(Iterator<?> iter) {
            Stack<Object> stack = new Stack<Object>();

            while (iter.hasNext()) {
                stack.push(iter.next());
            }

            while (!stack.isEmpty()) {
                _nodeToProcess.push(stack.pop());
            }
        }
    }

    /**
     * Pre-order traversal of the shared model's top-level requirements and all nested composites.
     */
    protected Iterator<?> internDepthFirstRequirementIterator() {
        return new DepthIterator(internRequirementsIterator());
    }

    protected IloPublisher getPublisher() {
        return _publisher;
    }

    protected void setPublisher(IloPublisher publisher) {
        _publisher = publisher;
    }
}
