package ilog.odm.viewconfig;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>IloConflictViewDescription</code> A conflict view description
 */
public class IloConflictViewDescription extends IloViewDescription
	{
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = 1L;
  
  private final ArrayList<String> _customDisplayer = new ArrayList<String>();

	private boolean _isDisplayingDifferences;

  /** The ID of this view. */
  public static final String ID = "internal.conflictView";
  
  private final String[] _tableIdDependencies;
	
  /**
   * <code>IloConflictViewDescription</code> Constructor
   *  
   * @param id the id of the view
   * @param rmAnnotation the annotation used for the runtime model
   * @param catalog the schema catalog
   */
  public IloConflictViewDescription(String id,
                                    IloRMAnnotation rmAnnotation,
                                    IloSchemaCatalog catalog)
  	{
  	super(id, rmAnnotation);
  
  	setIconName("Icons.conflictView");
  
  	// The view depends on every scenario table
		List<String> ids = new ArrayList<String>();
		// The catalog must be the internal IloSchemaCatalog implementation, or this cast throws
		// ClassCastException. The dependency list is fixed at construction, so scenario tables
		// added later are not included.
		for (IloSchema schema : ((ilog.odm.datasvc.internal.IloSchemaCatalog) catalog).getScenarioTableSchemas())
			{
			ids.add(schema.getId());
			}
		_tableIdDependencies = ids.toArray(new String[0]);
  	}
  
  /**
   * @see ilog.odm.viewconfig.IloViewDescription#getDefaultImplementationClassName()
   */
  @Override
  public String getDefaultImplementationClassName()
  	{
  	return "ilog.odm.studio.views.conflictView.IloConflictView";
  	}

	/**
   * @see ilog.odm.viewconfig.IloViewDescription#getTableIdDependencies()
   */
  @Override
  public String[] getTableIdDependencies()
  	{
  	// Returns the stored array itself, so changes made by a caller change this view's
  	// dependencies.
  	return _tableIdDependencies;
  	}

	/**
	 * @see ilog.odm.viewconfig.IloViewDescription#isMemoryChecked()
	 */
	@Override
	public boolean isMemoryChecked()
		{
		// Views of this kind are excluded from the memory check.
		return false;
		}

	/**
	 * Adds a custom displayer implementation class name.
	 *
	 * @param name the name of the custom displayer implementation class
	 */
	public void addCustomDisplayerClass(String name)
		{
		_customDisplayer.add(name);
		}

	/**
	 * Gets the list of custom displayer implementation class names.
	 *
	 * @return the list of custom displayer implementation class names.
	 */
	public ArrayList<String> getCustomDisplayerImplementationClasses()
		{
		// Returns the live list, so additions through it are seen by this description.
		return _customDisplayer;
		}

	public void setDisplayingDifferences(boolean isDisplayingDifferences)
		{
		_isDisplayingDifferences = isDisplayingDifferences;
		}

	public boolean isDisplayingDifferences()
		{
		return _isDisplayingDifferences;
		}

  /**
   * @see ilog.odm.viewconfig.IloViewDescription#acceptVisitor(ilog.odm.viewconfig.IloViewDescriptionVisitor)
   */
  @Override
  public void acceptVisitor(IloViewDescriptionVisitor visitor)
  	{
  	visitor.visitConflictViewDescription(this);
  	}
	}
