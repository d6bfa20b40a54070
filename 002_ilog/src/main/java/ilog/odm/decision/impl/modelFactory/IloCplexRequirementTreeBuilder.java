/*
 * Builds a tree of requirements from a compiled optimization description and registers it with a
 * CPLEX controller. Each constraint passed to addConstraint is placed under a chain of level nodes
 * whose keys come from evaluating argument descriptors against the constants plus the constraint's
 * index values. Built nodes are cached per constraint label in _label2Requirements, so a repeated
 * key reuses its node and a repeated leaf key merges ranges into one multi-range requirement.
 * registerTree then walks the root folder description and attaches folder composites and the
 * cached requirements to the controller. The same key scheme builds breakdown trees of evaluated
 * decision-variable values, summing values that land on the same leaf.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloRange;
import ilog.odm.decision.IloCompositeRequirement;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementTreeBuilder;
import ilog.odm.decision.cplex.IloCplexCompositeRequirement;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexEvaluatedDecisionVariable;
import ilog.odm.decision.cplex.IloCplexModelingFactory;
import ilog.odm.decision.cplex.IloCplexRequirement;
import ilog.odm.decision.cplex.IloLazyRequirementPublisher;
import ilog.odm.decision.cplex.IloMultiRangesRequirement;
import ilog.odm.decision.cplex.IloRangeRequirement;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloProcessingContext;
import ilog.odm.utils.IloXMLLocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This helper class builds a logical requirement tree. This class contains the
 * model description.
 */
public class IloCplexRequirementTreeBuilder implements IloRequirementTreeBuilder {

	public static final	String 	COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Joins the constraint label and each evaluated key argument: label "cap" with arguments 3 and
	 * "A" gives the key "cap-3-A".
	 */
	static final String KEY_SEPARATOR = "-";
	/**
	 * Looked up once, when the class is loaded, from the resource provider.
	 */
	public static final String ERROR_OBJECT = 
		IloOdmResourceProvider.getResourceProvider().getFormattedString(
				"ilog.odm.decision.impl.modelFactory.IloCplexRequirementTreeBuilder.ERROR_OBJECT", null);
	/**
	 * Lets updateControllerModelName set the controller's model name at most once; nothing shown
	 * sets it back to true.
	 */
	boolean _needUpdateName = true;


	/**
	 * The controller that is used to register requirements.
	 */
	protected IloCplexController _controller;


	/**
	 * The requirement publisher for this requirement builder.
	 */
	IloLazyRequirementPublisher _publisher;
	/**
	 * The requirement that have already been built. This map store a map for
	 * each model constraint. The map contains the requirements indexed by name.
	 * Model constraint index these requirements.
	 */
	HashMap<String, Map<String, IloRequirement>> _label2Requirements;
	/**
	 * Constraint descriptions by label, taken from the model description in init; stays null when
	 * there is none, so getDynamicConstraintDesc then returns null.
	 */
	private HashMap<String, IloConstraintDesc> _constraints; // String, ConstraintDescription
	/**
	 * Parameter.EMPTY until setConstants replaces it; it feeds the keys, priorities and messages
	 * built afterwards.
	 */
	private Parameter _constantParam;
	
	/**
	 * Model description of the requirement
	 */
	private SubModelDesc _modelDesc;
	private String _optimFileName;
	
	private IloCompiledOptimDesc _optimDesc;

	/**
	 * make this requirement builder
	 * @param controller
	 * @param optimModelDesc
	 */
	public IloCplexRequirementTreeBuilder(IloCplexController controller, IloOptimDesc optimModelDesc){
		// The descriptor factory visits the raw description and yields its compiled form, whose
		// master model is then used.
		DescriptorFactory factory=makeDescriptorFactory();
    	IloCompiledOptimDesc optimDesc = (IloCompiledOptimDesc)optimModelDesc.acceptVisitor(factory,null);
    	init(controller,optimDesc,optimDesc.getMasterModelDesc());   	
	}
	/**
	 * make this requirement builder
	 * @param subModelController
	 * @param optimModelDesc
	 * @param subModelName
	 */
	protected IloCplexRequirementTreeBuilder(IloCplexController subModelController, IloCompiledOptimDesc optimModelDesc,String subModelName){
		SubModelDesc subModelDesc = optimModelDesc.getSubModelDesc(subModelName);
		// An unknown sub-model name gets a freshly compiled empty sub-model description, so the
		// builder still has a model description.
		if(subModelDesc == null){
            subModelDesc = (SubModelDesc)(new IloSubModelDesc(null,subModelName)).acceptVisitor(makeDescriptorFactory(),null);
		}
    	init(subModelController,optimModelDesc,subModelDesc);         
	}
	
	/**
	 * Shared by both constructors; it also registers an argument evaluator bound to this builder
	 * with the controller's message evaluator manager.
	 */
	private void init(IloCplexController controller, IloCompiledOptimDesc optimModelDesc, SubModelDesc modelDesc){
		_optimDesc = optimModelDesc;
		_modelDesc = modelDesc;
		_controller = controller;
		// Insertion order is kept so that registerTree registers requirements in the order they
		// were built.
		_label2Requirements = new LinkedHashMap<String, Map<String, IloRequirement>>();
		_publisher = new IloLazyRequirementPublisher(controller);
		IloArgumentEvaluator eval = new IloArgumentEvaluator(this);
		controller.getMessageEvaluatorManager().registerEvaluator(eval);
		_constantParam = Parameter.EMPTY;
		if(modelDesc != null)
		{
			_constraints=modelDesc.getConstraintMap();
			IloXMLLocation xmlLocation = modelDesc.getDescription().getLocalization();
			if (xmlLocation != null) {
				java.net.URL url = xmlLocation.getSourceURL();
				// Falls back to the URL text, then to a fixed label, when no file name can be
				// taken from the URL.
				_optimFileName = ilog.odm.utils.FileUtils.getFileNameFromURL(url);
				if(_optimFileName == null){
					if(url != null)
						_optimFileName = url.toString();
					else
						_optimFileName = "Optimization File";
				}
			}
		}


	}
	/**
	 * add a dynamic constraint in this requirement builder
	 * 
	 */
	public IloRequirement addConstraint(String ctLabel,
			IloConstraint ct, String[] indexNames, Object[] indexValues)
			throws IloDecisionException {

		// Without a model description nothing is built and null is returned; otherwise the key
		// parameter combines the constants with this constraint's index names and values.
		if(getModelDesc() == null) return null;
		// change the parameter
		Parameter p = new Parameter(_constantParam,new Parameter(
				indexNames, indexValues));
		// An unknown label also yields null, with no requirement built.
		IloConstraintDesc ctDesc = getDynamicConstraintDesc(ctLabel);
		
		if (ctDesc == null)
			return null;
		
		IloRequirement req = 
			buildRequirement(ctDesc,ct,p,null);
		
		// Settings go on the returned requirement, which may be a multi-range requirement merged
		// from earlier calls.
		addConstraintSettings(req,ctDesc);
		
		return req;
		
		
	}
	/**
	 * 
	 * Build the requirement hierarchy, that is, from the root to the leaf.
	 *  
	 * @param ctDesc constraint description 
	 * @param ct constraint
	 * @param parameter parameter 
	 * @param parentReq parent requirement
	 * @return the requirement of the last level
	 * @throws IloDecisionException
	 * 
	 */
	protected IloRequirement buildRequirement(
			IloConstraintDesc ctDesc,IloConstraint ct,Parameter parameter,IloRequirement parentReq) throws IloDecisionException {
		
		// Walks the levels from root to leaf: the first level is looked up in the per-label map,
		// deeper levels among the children of the previous composite. With two levels keyed
		// "cap-3" and "cap-3-A", a second constraint with the same index values reuses "cap-3" and
		// merges into the "cap-3-A" leaf.
		String ctLabel=ctDesc.getDescriptor().getLabel();
		LevelDesc levels[] = ctDesc.getLevels(); 
		Map<String,IloRequirement> map=null;

		assert(levels.length > 0) : ctLabel + " must have at least one level"; //$NON-NLS-1$
		
		boolean lastLevelIsLeaf = false;
		
		for(int i=0; i<levels.length;i++)
		{
			// Only the last level is built from ct; every earlier level becomes a composite.
			lastLevelIsLeaf=i==levels.length-1;
		
			String key = makeKeyLabel(levels[i].getKeyDesc(), parameter, ctLabel);
		
			if(parentReq==null)
			{
				map=_label2Requirements.get(ctLabel);
				
				if(map==null)
				{
					map=new LinkedHashMap<String, IloRequirement>();
					_label2Requirements.put(ctLabel,map);
				}
	
				parentReq=map.get(key);
				
				if(parentReq==null)
				{
					IloRequirement req = makeLevelReq(key,levels[i],ct,lastLevelIsLeaf,parameter,ctLabel);
					parentReq=req;
					map.put(req.getName(),req);
				}
				else{
					if(lastLevelIsLeaf){
						// Same leaf key again: the new range is merged and the merged requirement
						// replaces the map entry under the key.
						parentReq = mergeRangeRequirements(parentReq,ct);
						map.put(key,parentReq);
					}
				}
			}
			else
			{
				// Non-last levels are always composites from makeLevelReq, so the cast holds for
				// the nodes built here.
				IloCompositeRequirement parentCompositeReq = (IloCompositeRequirement)parentReq;
				
				IloRequirement childReq=((IloCompositeRequirement)parentReq).getRequirement(key);
				if(childReq==null)
				{
					childReq= makeLevelReq(key,levels[i],ct,lastLevelIsLeaf,parameter,ctLabel);
			    	parentCompositeReq.registerRequirement(childReq);
				}
				else
					if(lastLevelIsLeaf){
						//if childReq is a multi ranges requirement, should create a new one.
						childReq = mergeRangeRequirements(childReq,ct);
						// The merged requirement is registered again with the parent, passing
						// true, so the parent holds it under the key.
						parentCompositeReq.registerRequirement(childReq,true);
					}
					else{
						parentReq=childReq;
					}
				
				parentReq=childReq;
				
			}
		}
		
		// The deepest node reached, i.e. the leaf that now holds ct.
		return parentReq;
		
	}

	protected void addConstraintSettings(IloRequirement req,IloConstraintDesc desc) throws IloDecisionException{
		
		// Only CPLEX requirements get settings; other kinds are returned unchanged.
		if(req instanceof IloCplexRequirement){
			IloCplexRequirement creq = (IloCplexRequirement)req;
		    
			RelaxationEpsDesc epRelaxDesc = desc.getEpRelaxDesc();
			if(epRelaxDesc != null){
		        try{
					// The epsilon is evaluated against this builder; an IloException is rethrown
					// wrapped as a decision exception.
					Double epsilon = epRelaxDesc.evaluate(this);
					creq.setRelaxationEps(epsilon);
				}catch(IloException exc){
					throw IloDecisionException.wrappedError(exc);
				}
			}
			MarginalRelaxationCostDesc marginalRelaxationCost = desc.getMarginalRelaxationCost();
			if(marginalRelaxationCost != null){
				// The preference is evaluated with the constants only, not with the constraint's
				// index values.
				Double pref = marginalRelaxationCost.evaluatePreference(this,_constantParam);
				creq.setRelaxationPref(pref);
			}
		}
				
	}
	
	/**
	 * On the first merge a range requirement and the new range become a new multi-range
	 * requirement that keeps the old name, priority and shared description; later merges add the
	 * range in place. ct must be a range.
	 */
	protected IloRequirement mergeRangeRequirements(IloRequirement childReq, IloConstraint ct){
		
		assert(ct instanceof IloRange);
		
		IloCplexModelingFactory fact = _controller.getModelingFactory();
		IloMultiRangesRequirement mRreq = null;
		if(childReq instanceof IloMultiRangesRequirement && ct instanceof IloRange){
			
			((IloMultiRangesRequirement)childReq).addRange((IloRange)ct);
			mRreq = (IloMultiRangesRequirement)childReq;

		}else{
			assert(childReq instanceof IloRangeRequirement);
			IloRange[] ranges = new IloRange[2];
			ranges[0] = ((IloRangeRequirement)childReq).getRange();
			ranges[1] = (IloRange)ct;
			mRreq = fact.multiRangesRequirement(childReq.getName(), ranges, childReq.getName());
			mRreq.setPriority(childReq.getPriority(false));
			_publisher.shareDescription(mRreq, childReq);
		}
		
		return mRreq;
	
	}
	
	/**
	 * Builds a composite for inner levels or a range leaf for the last level, sets its priority
	 * evaluated with param, and binds its description through the publisher.
	 */
	private IloRequirement makeLevelReq(String key, LevelDesc desc,IloConstraint ct, boolean isLeaf,Parameter param,String ctLabel) throws IloDecisionException {
		IloRequirement req=null;
		
		if(!isLeaf){
			IloCplexModelingFactory fact = _controller.getModelingFactory();
			req=fact.compositeRequirement(key, key);
		}
		else
		{
			req= makeLeafRequirement(ct, key);
		}
		req.setPriority(desc.getPriority(this,param));
		
		_publisher.bindRequirementDescription(req,desc,param);
		
		return req;
	}
	
	/**
	 * Evaluates each key argument with param and appends it after the separator; a null value is
	 * written as "null". Breakdown keys pass an empty label, so argument 3 yields "-3".
	 */
	protected String makeKeyLabel(KeyDesc keyDescription, Parameter param, String ctLabel)
	{
		ArgumentDesc keysDecription[] = keyDescription.getArguments();
		StringBuffer sb = new StringBuffer(ctLabel);
		for(int i=0; i<keysDecription.length;i++)
		{
			sb.append(KEY_SEPARATOR); //$NON-NLS-1$
			Object v = keysDecription[i].evaluate(this,param);
			if(v == null)
				keysDecription[i].evaluate(this,param);
			if(v==null)
				v="null"; //$NON-NLS-1$
			sb.append(v.toString());
		}
		return sb.toString();
	}
	
	/**
	 * Only IloRange constraints are supported; any other type raises a RuntimeException naming the
	 * key and the class.
	 */
	protected IloRequirement makeLeafRequirement(IloConstraint ct, String key) throws IloDecisionException {
		if (ct instanceof IloRange) {
			IloCplexModelingFactory fact = _controller.getModelingFactory();
			IloRangeRequirement req = fact.rangeRequirement(key, (IloRange) ct,
					key);
			return req;
		}
		throw new RuntimeException("Can't create the requirement with the key '" + key + "' from a constraint of type " + ct.getClass()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Get a constraint description
	 * @param label name of the constraint 
	 * @return the constraint description
	 */
	public  IloConstraintDesc getDynamicConstraintDesc(String label){
		if (_constraints!=null)
			return _constraints.get(label); 
		else
			return null;
	}


	/**
	 * Needs a model description; a null one makes this fail.
	 */
	public DexprDesc getDexprDesc(String deciDesc){
		GoalsDesc logDesc = _modelDesc.getGoalsDesc();
		return logDesc.getDexprDesc(deciDesc);
	}
	
	protected DescriptorFactory makeDescriptorFactory() {
		return new DescriptorFactory();
	}
	
	/**
	 * Returns early without a model description or root folder; otherwise sets the model name
	 * once, registers each top-level item recursively, then resets the root's cache.
	 */
	public void registerTree() throws IloDecisionException {
		if(_modelDesc == null)
			return;
		// Runs after the null check on the model description.
		updateControllerModelName();
		
		FolderDesc root = _modelDesc.getRootFolderDesc();
		if(root==null)
			return;
		Iterator<RequirementItem> itor = root.getChildren().iterator();
		while (itor.hasNext()) {
			RequirementItem reqItem = itor.next();
			registerRequirements(reqItem,null);
		}
		root.resetCache();
	}
	/**
	 * Registers the requirements of a folder or constraint description under
	 * the given parent, or in the controller when the parent is null.
	 * @param reqItem folder or constraint description
	 * @param parent parent requirement, or null
	 * @throws IloDecisionException
	 */
	private void registerRequirements(Object reqItem, IloCompositeRequirement parent) throws IloDecisionException
	{
		// Folders become composites; constraint descriptions contribute the requirements cached
		// for their label.
		IloCplexModelingFactory fact = _controller.getModelingFactory();
		if(reqItem instanceof FolderDesc){
			FolderDesc item = (FolderDesc)reqItem;
			MessageDesc idDescription = item.getIdMsg();
			String idMsg = idDescription.getDesc().getMessageFormat();
			IloArgumentDesc argumentDescriptions[] = idDescription.getDesc().getArgumentDescriptions();
			// The id text is formatted with the constants only when it has arguments; otherwise
			// the raw message format is used.
			if(argumentDescriptions != null && argumentDescriptions.length != 0 ){
				IloMessage msg = makeMessage(idDescription, _constantParam, true, _controller);
				idMsg = msg.format(_controller).toString();
			}
			MessageDesc explantionDescription = item.getExplanationMsg();
			String msg = explantionDescription.getDesc().getMessageFormat();
			// When id and explanation share one description, the already formatted id text is
			// reused.
			if(idDescription == explantionDescription)
				msg = idMsg;
			else{
				argumentDescriptions = explantionDescription.getDesc().getArgumentDescriptions();
				if(argumentDescriptions != null && argumentDescriptions.length != 0 ){
					IloMessage expMsg = makeMessage(explantionDescription, _constantParam, true, _controller);
					msg = expMsg.format(_controller).toString();
				}
			}
			//hide the slash in the requirement name of folders
			idMsg = idMsg.replace('/','.');
			// Slashes in the folder name were replaced by dots just above.
			IloCplexCompositeRequirement req = fact.compositeRequirement(idMsg,msg);
			_publisher.bindRequirementDescription(req,item,_constantParam);
			req.setPriority(item.getPriority(this,_constantParam));
			// Top-level folders go to the controller with their priority; nested ones go to the
			// parent, where an identifier error is reported and recursion into the children still
			// continues.
			if(parent==null)
				_controller.registerRequirement(req,item.getPriority(this,_constantParam));
			else
			{
				try {
					parent.registerRequirement(req);
				} catch (IloIdentifierException e) {
					this.getIssueReporter().error(e);
				}
			}
			Iterator<RequirementItem> itor = item.getChildren().iterator();
			while (itor.hasNext()) {
				RequirementItem rI = itor.next();
				registerRequirements(rI,req);
			}
		}else if(reqItem instanceof IloConstraintDesc){
			IloConstraintDesc ctD = (IloConstraintDesc)reqItem;
			Map<String, IloRequirement> map = _label2Requirements.get(ctD.getLabel());
			// No requirements built for a non-rule constraint hands off to registerRuleTemplates;
			// a rule constraint without requirements registers nothing.
			if(map==null){
				if(!ctD.isRuleConstraint()){
					registerRuleTemplates(ctD, parent);
					return;
				}
			}
			if(map != null){
				Iterator<IloRequirement> iteq = map.values().iterator();
				while(iteq.hasNext()){
					IloRequirement r = iteq.next();
					// Top-level requirements go to the controller with their stored priority;
					// nested ones go under the parent composite.
					if(parent==null)
						_controller.registerRequirement((IloCplexRequirement)r, r.getPriority(false));
					else
						parent.registerRequirement(r);
				}
			}
		}
	}

	/**
	 * Does nothing in this class.
	 */
	protected void registerRuleTemplates(IloConstraintDesc ctD, IloCompositeRequirement parent) {
	}
	
	/**
	 * Set the value of the constants
	 * @param constantNames
	 * @param constantValues
	 */
	public void setConstants(String[] constantNames, Object[] constantValues)
	{		
		// Replaces, rather than merges with, any earlier constants.
		_constantParam = new Parameter(constantNames, constantValues);
	}
	
	/**
	 * end the model description.
	 */
	public void end() {
		// Needs a model description; a null one makes this fail.
		_modelDesc.end();
	}



	/**
	 * These helpers forward to the controller's issue reporter; updateContext and resetContext set
	 * and clear its processing context.
	 */
	void raiseWarning(String msg, Object[] args) {
		IloIssueReporter  errorReporter = _controller.getIssueReporter();		
		errorReporter.warning(msg,args);
	}
	void raiseError(String msg, Object[] args) {
		
		IloIssueReporter  errorReporter = _controller.getIssueReporter();
		errorReporter.error(msg,args);
	}

	void updateContext(IloProcessingContext ctx)
	{
		IloIssueReporter  errorReporter = _controller.getIssueReporter();
		errorReporter.setProcessingContext(ctx);
	}
	void resetContext()
	{
		IloIssueReporter  errorReporter = _controller.getIssueReporter();
		errorReporter.setProcessingContext(null);
	}
	void  raiseException(Throwable t)
	{
		IloIssueReporter  errorReporter = _controller.getIssueReporter();
		errorReporter.error(t);
	}
	/**
	 * Adds a leaf decision variable evaluated value to the breakdown
	 * @param rootVariable Root of the breakdown hierarchy
	 * @param dExprDesc Decision expression description giving the breakdown levels
	 * @param parameter Parameter used to compute the level keys
	 * @param value Leaf value to store in the breakdown
	 * @throws IloDecisionException 
	 */
	public void addLeafDecisionVariableValue(IloBreakdownVariable rootVariable, DexprDesc dExprDesc, Parameter parameter, double value) throws IloDecisionException {
		
		// Walks the expression's levels from the root, creating missing nodes with the given
		// value. Only an existing last-level node accumulates: values 2 then 5 at one leaf key
		// give 7, while existing intermediate nodes keep the value they were created with.
		DexprLevelDesc levelDesc[] = dExprDesc.getLevelDescs();

		IloBreakdownVariable parent=rootVariable;
		for(int i=0; i<levelDesc.length;i++) {
			String key = makeKeyLabel(levelDesc[i].getKeyDesc(), parameter, "");
			IloCplexEvaluatedDecisionVariable child = (IloCplexEvaluatedDecisionVariable)parent.getChild(key);
			if(child == null) {
				child = makeDecisionVariableValue(levelDesc[i],key,parameter,value);
				parent.addChild(child);
			}
			else {
				if(i == levelDesc.length - 1)
					child.setValue(value+child.getValue());
			}
			parent = child;
		}
	}
	IloCplexEvaluatedDecisionVariable makeDecisionVariableValue(DexprLevelDesc levelDesc,String key,Parameter parameter, double value) throws IloDecisionException {
		IloCplexModelingFactory factory = _controller.getModelingFactory();
		
		// The explanation message is built with parameter and its arguments evaluated at once.
		IloCplexEvaluatedDecisionVariable decisionVarValue = factory.decisionVariableValue(key, value, makeEvaluatedMessage(levelDesc.getExplanationMsg(), parameter));
		
		return decisionVarValue;
	}
	/**
	 * Returns a new top level decision variable value .
	 * @param dExprDesc Description of the decision expression
	 * @param value Value of the top level decision variable value
	 * @return BreakdownVariable
	 * @throws IloDecisionException 
	 */
	public IloBreakdownVariable makeTopDecisionVariableValue(DexprDesc dExprDesc, double value) throws IloDecisionException {
		IloCplexModelingFactory factory = _controller.getModelingFactory();
		
		// The top node is named after the descriptor and its explanation uses no parameter values.
		IloCplexEvaluatedDecisionVariable decisionVarValue = factory.decisionVariableValue(dExprDesc.getDescriptor().getName(), 
				value, makeEvaluatedMessage(dExprDesc.getExplanationMsg(), Parameter.EMPTY));
		
		return decisionVarValue;
	}
	private Object makeEvaluatedMessage(MessageDesc explanationMsg, Parameter empty) {
		return makeMessage(explanationMsg,empty,true,_controller);
	}
	static IloMessage makeMessage(MessageDesc explanationMsg, Parameter param) {
		return makeMessage(explanationMsg,param,false,null);
	}
	/**
	 * Each argument is wrapped with param; when evaluateArgument is true it is formatted at once
	 * by evaluator, which must then be non-null. The two-argument overload leaves arguments
	 * unevaluated.
	 */
	private static IloMessage makeMessage(MessageDesc explanationMsg, Parameter param,boolean evaluateArgument,IloEngineController evaluator) {
		String messageFormat=explanationMsg.getDesc().getMessageFormat();
		ArgumentDesc argsDesc[]=explanationMsg.getArgsDesc();
		IloMessage msg = null;
		if(argsDesc!=null && argsDesc.length>0)
		{
			Object msgParameter[] = new Object[argsDesc.length];
			for(int i=0; i<argsDesc.length;i++)
			{
				msgParameter[i] = new ArgumentValue(argsDesc[i],param);
				if(evaluateArgument)
					msgParameter[i] = evaluator.formatValue(msgParameter[i]);
			}
			msg = IloMessage.createMessage(messageFormat, msgParameter);
		}
		else
		{
			msg = IloMessage.createMessage(messageFormat);
		}
		
		return msg;
	}
	protected IloCompiledOptimDesc getOptimDesc() {
		return _optimDesc;
	}
	
	public String getOptimFileName() {
		return _optimFileName;
	}
	
	public SubModelDesc getModelDesc() {
		return _modelDesc;
	}
	
	public void setModelDesc(SubModelDesc desc) {
		_modelDesc = desc;
	}

	boolean isMasterModel() {
		// Compares identity, true only when this builder holds the master's own description
		// object.
		return _optimDesc.getMasterModelDesc() == _modelDesc;
	}
	public IloOptimDesc getOptimModelDescription() {
		return _optimDesc.getDescription();
	}

	
	public IloCplexController getCplexController() {
		return _controller;
	}
	
	public void updateControllerModelName() throws IloDecisionException
	{
		// The flag is cleared before formatting, so a failed attempt is not retried; a model
		// description is required.
		if(_needUpdateName){
			 _needUpdateName = false;
             MessageDesc modelName = _modelDesc.getModelProperties().getModelName();
             if(modelName != null){
                 IloMessage message = makeMessage(modelName, _constantParam, true,_controller);
                 getCplexController().setModelName(message.format(_controller).toString());
			 }
		}
	}
	public IloValueAccessor getValueAccessor() {
		return _controller.getValueAccessor();
	}
	public IloIssueReporter getIssueReporter() {
		return _controller.getIssueReporter();
	}	
	
	public String getModelName() { 
		return _controller.getModelName();
	}
	public IloCompiledOptimDesc getCompiledOptimModelDescription() {
		return _optimDesc;
	}
	
}
