package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

/**
 * Description of a Sub model.
 */

public class IloSubModelDesc extends IloXMLLocatedObject
{
  public static final String  COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  private static final long   serialVersionUID = 3177472925865469229L;

  private IloRootRequirementDesc _rootReqDesc;

  /**
   * Goals and model properties start as empty descriptors rather than null, so their getters
   * return an object until a setter is given null.
   */
  private IloGoalsDesc           _goals        = new IloGoalsDesc(null);

  private final String           _name;

  private final String           _path;

  /**
   * The model properties.
   */
  private IloModelPropertiesDesc _modelProperties=new IloModelPropertiesDesc(null);


  /**
   * The path is left null when this constructor is used.
   */
  public IloSubModelDesc(IloXMLLocation loc,
                         String         name)
  {
    this(loc, name, null);
  }


  public IloSubModelDesc(IloXMLLocation loc,
                         String         name,
                         String         path)
  {
    super(loc);
    _name = name;
    _path = path;
  }


  /**
   * Returns the Goals description.
   * 
   * @return The description of the Goals
   */
  public IloGoalsDesc getGoalsDesc()
  {
    return _goals;
  }


  /**
   * Sets the Goals description.
   * 
   * @param goals The description of the Goals.
   */
  public void setGoalsDesc(IloGoalsDesc goals)
  {
    _goals = goals;
  }


  /**
   * Returns the root requirement description.
   * 
   * @return The description of the root requirement.
   */
  public IloRootRequirementDesc getRootRequirementDesc()
  {
    return _rootReqDesc;
  }


  /**
   * Sets the root requirement description.
   * 
   * @param reqDesc The root requirement description.
   */
  public void setRootRequirementDesc(IloRootRequirementDesc reqDesc)
  {
    _rootReqDesc = reqDesc;
  }


  public Object acceptVisitor(IloOptimizationDescVisitor v,
                              Object input)
  {
    return v.visitSubModelDesc(this, input);
  }


  /**
   * Returns the name of the model.
   * 
   * @return The name of the model.
   */
  public String getName()
  {
    return _name;
  }


  /**
   * Returns the path of the model in the solution model directory
   * 
   * @return The path of the model.
   */
  public String getPath()
  {
    return _path;
  }


  public IloModelPropertiesDesc getModelProperties()
  {
    return _modelProperties;
  }


  public void setModelProperties(IloModelPropertiesDesc modelProperties)
  {
    _modelProperties = modelProperties;
  }


  /**
   * Gives a capacity of monitoring according to the
   * <code>IloModelPropertiesDesc</code>
   * 
   * @see setModelProperties(IloModelPropertiesDesc modelProperties)
   * @return A capacity of monitoring
   */
  public IloMonitoringCapacity getMonitoringCapacity()
  {
    boolean hasGoals=false;
    boolean hasGap=false;
    IloMonitoringCapacity monitoringCap = new IloMonitoringCapacity();
   
    IloModelPropertiesDesc modelProperties = getModelProperties();
    // The model properties must not be null here, or this call fails.
    if (!modelProperties.hasMonitoringSupport())
    {
      monitoringCap.setMonitorGap(false);
      monitoringCap.setMonitorGoals(false);
      monitoringCap.setMonitorObjective(false);
    }
    else
    {
    	IloModelAlgorithmDesc algorithmDesc = getModelProperties().getAlgorithmDesc();
    	if (algorithmDesc.getModelType() == 0)
    	{
    		hasGap = true;
    		hasGoals = true;
    	}
    	else if (algorithmDesc.getModelType() == 2)
    	{
    		hasGoals = true;		
    	}
      	monitoringCap.setMonitorGap(hasGap);
      	monitoringCap.setMonitorGoals(hasGoals);
      	monitoringCap.setMonitorObjective(getModelProperties().isModelWithObjective());
    }
    return monitoringCap;
  }
}
