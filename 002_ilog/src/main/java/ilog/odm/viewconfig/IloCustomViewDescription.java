package ilog.odm.viewconfig;

import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.odm.viewconfig.hook.IloHookedViewDescription;

import java.util.Properties;

/**
 * <code>IloCustomViewDescription</code> A custom view description
 */
public class IloCustomViewDescription extends
    IloFilterableViewDescription implements IloHookedViewDescription
	{
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = -3316190582785561367L;

	private final String _studioImplementationClassName;
	private final Properties _properties;
  /**
   * Starts as an empty array, so the getter returns null only if null is set explicitly.
   */
  private String[] _dependencies = new String[0];
  /**
   * Remains null until setHookDescriptions is called.
   */
  private IloHookDescription[] _hookDescriptions;
	
  /**
   * Constructs an <code>IloCustomViewDescription</code>.
	 * 
   * @param viewId the id of the view
   * @param rmAnnotation the annotation used for the runtime model 
   * @param studioImplementationClassName the name of the implementation class used in Studio
   * @param properties the properties of the view
   */
  public IloCustomViewDescription(String viewId,
		  IloRMAnnotation rmAnnotation,
		  String studioImplementationClassName,
		  Properties properties)
  	{
  	super(viewId, rmAnnotation);
  	_studioImplementationClassName = studioImplementationClassName;
  	_properties = properties;
  	}

	/** @see ilog.odm.viewconfig.IloViewDescription#getDefaultImplementationClassName() */
  @Override
  public String getDefaultImplementationClassName()
  	{
		return _studioImplementationClassName;
  	}
  
  public String getProperty(String propertyName)
  	{
  	// Requires non-null properties from the constructor. Unknown names return null.
  	return _properties.getProperty(propertyName);
  	}
  
  /**
   * Sets the ids of the tables on which this view depends.
   * 
   * @param dependencies The table ids.
   */
  public void setTableIdDependencies(String[] dependencies)
  	{
  	_dependencies = dependencies;
  	}

  /** @see ilog.odm.viewconfig.IloViewDescription#getTableIdDependencies() */
  @Override
  public String[] getTableIdDependencies()
  	{
  	return _dependencies;
  	}

	@Override
	public IloHookDescription[] getHookDescriptions()
		{
		return _hookDescriptions;
		}

	@Override
	public void setHookDescriptions(IloHookDescription[] descriptions)
		{
		_hookDescriptions = descriptions;
		}

  /**
   * @see ilog.odm.viewconfig.IloViewDescription#acceptVisitor(ilog.odm.viewconfig.IloViewDescriptionVisitor)
   */
  @Override
  public void acceptVisitor(IloViewDescriptionVisitor visitor)
  	{
  	visitor.visitCustomViewDescription(this);
  	}
	}
