package ilog.odm.scenario.template;

import ilog.odm.dataproc.xml.datasources.IloFileDataSourceLocationType;
import ilog.odm.scenario.IloSignatureImpl;

import java.util.List;

/**
 * This class represents an "on the fly" import data source template.
 */
public class IloScenarioSourceTemplate extends IloFormTemplate {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	
	/**
	 * Fixed for serialization compatibility.
	 */
	private static final long serialVersionUID = -2472031884960461782L;
	
	/**
	 * All three flags start true, so a new template can be added, replaced and used internally
	 * until a setter says otherwise.
	 */
	private boolean _inAdd = true;
	private boolean _inReplace = true;
	private boolean _internal = true;
	
	/**
	 * Null until setFileDataSourceTypes is called. The list is kept by reference, so later changes
	 * by the caller show through the getter.
	 */
	private List<IloFileDataSourceLocationType> _locationTypes;

	/**
   * Constructs a scenario source template.
   * 
	 * @param signature the signature of the scenario source template.
	 * @param sourceId the identifier of the source.
	 * @param messageFormat the message format of the template.
	 */
	public IloScenarioSourceTemplate(IloSignatureImpl signature, String sourceId, final String messageFormat) {
		super(signature, sourceId, messageFormat);
	}

	/**
	 * Returns whether a scenario source can be added to a scenario.
	 */
	public boolean isInAdd() {
		return _inAdd;
	}

	/**
	 * Sets whether this source can be added to a scenario.
	 * 
	 * @param inAdd the new "in add" flag.
	 */
	public void setInAdd(final boolean inAdd) {
		_inAdd = inAdd;
	}

	/**
	 * Returns whether a scenario source can be replaced in a scenario.
	 */
	public boolean isInReplace() {
		return _inReplace;
	}

	/**
	 * Sets whether this source can be replaced in a scenario.
	 * 
	 * @param inReplace the new "in replace" flag.
	 */
	public void setInReplace(final boolean inReplace) {
		_inReplace = inReplace;
	}

	/**
	 * Returns whether a scenario source is internal or external.
	 */
	public boolean isInternal() {
		return _internal;
	}

	/**
	 * Sets whether this template can be used to create internal scenario data source.
	 * 
	 * @param internal is set to true for an internal data sources.
	 */
	public void setInternal(final boolean internal) {
		_internal = internal;
	}
  
  public void setFileDataSourceTypes(List<IloFileDataSourceLocationType> locationTypes) {
    _locationTypes = locationTypes;
  }
  
  public List<IloFileDataSourceLocationType> getFileDataSourceTypes() {
    // Returns the stored list itself, or null if none was set.
    return _locationTypes;
  }

}
