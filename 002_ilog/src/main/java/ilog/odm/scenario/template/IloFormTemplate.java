package ilog.odm.scenario.template;

import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.IloSignatureImpl;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloRow;

/**
 * Class that describes a template for a form.
 */
public class IloFormTemplate extends IloBasicTemplate {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = 8189805103694014022L;

  /**
   * The message format read when creating an instance using this form
   */
  private final String _messageFormat;
  /**
   * Optional single-column foreign key per column
   */
  private IloForeignKeyDescriptor[] _links = null;

  /**
   * If exists, the default values for the template. optional
   */
  private IloTemplateInstance _defaultValues;


  /**
   * Constructor.
   * @param signature
   * @param ruleId
   * @param messageFormat
   */
  public IloFormTemplate(IloSignatureImpl signature, String ruleId, String messageFormat) {
    super(signature, ruleId);
    _messageFormat =  messageFormat;
    
    // One slot per signature column. A slot stays null when the column has no single-column
    // foreign key.
    _links = new IloForeignKeyDescriptor[signature.getColumnsCount()];
    for (int i = 0; i < signature.getColumnsCount(); i ++) {
    	IloForeignKeyDescriptor[] fKeys = signature.getForeignKeyDescriptorsForCol(i);
    	for (int k = 0; k < fKeys.length; k++) {

    		// Only single-column keys qualify, and the first one found wins. Multi-column keys are
    		// never linked here.
    		if (fKeys[k].getSize() == 1) {
    			_links[i]  = fKeys[k];
    			break;
    		}
    	}
    }
  }
  
  /**
   * Set the default values for the template
   * @param defaultValues
   */
  public void setDefaultValues(IloTemplateInstance defaultValues) {
	  _defaultValues = defaultValues;
  }
  /**
   * @return The default values
   */
  public IloRow getDefaultValues() {
	  return _defaultValues;
  }
  /**
   * @return Creates a query using this form
   */
  public IloTemplateInstance makeQuery() {
	  // Default values, when set, take precedence over this template for building the query.
	  if (_defaultValues != null) return new IloTemplateInstance(_defaultValues);
	  return new IloTemplateInstance(this);
  }
  
  
  
  /**
   * @return The message format read when creating an instance using this form
   */
  public String getMessageFormat() {
    return _messageFormat;
  }

  public void setLink(IloForeignKey fKey, int index) {
	// fKey must be an IloForeignKeyDescriptor, or the cast throws ClassCastException. index must
	// be below the column count. This replaces any link the constructor picked.
	_links[index] = (IloForeignKeyDescriptor) fKey;
  }
  public IloForeignKeyDescriptor getLink(int index) {
	  // index must be below the signature's column count; the result is null for a column without
	  // a link.
	  return _links[index];
  }
  
}
