package ilog.odm.scenario.template;

import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class that describes the profile of a dataset.
 * 
 */
public class IloDataSetProfile extends IloBasicTemplate {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 4680324155797110501L;

	/**
	 * The collection of rule templates related to the modification of the value
	 * of this dataset.
	 */
	private final HashMap _ruleTemplates = new HashMap();

	/**
	 * The collection of query templates available for this dataset.
	 */
	private final Vector _queryTemplates = new Vector();

	/**
	 * The template of the default query for this dataset.
	 */
	private IloFormTemplate _defaultQueryTemplate;

	/**
	 * Boolean set to true if the edition of this dataset is forbidden. Default
	 * is false.
	 */
	private boolean _editionRestricted;

	/**
	 * Id of the previously completed result the initial content of the table
	 * comes from, or null.
	 */
	private String _copiedResultId;

	/**
	 * Constructor.
	 * 
	 * @param schema
	 *            schema of this dataset profile
	 * @param dataSetId
	 *            Its id in the enterprise schema
	 */
	public IloDataSetProfile(IloSchemaImpl schema, String dataSetId) {
		// The schema serves as the template signature. getSchema casts it back, and that cast
		// holds because this constructor only accepts an IloSchemaImpl.
		super(schema, dataSetId);
	}

	/**
	 * @return Returns an iterator on all template queries defined on the table
	 * @see IloFormTemplate
	 */
	public Iterator queryTemplateIterator() {
		// Iterates in insertion order. The Vector iterator is fail-fast if templates are added
		// during iteration.
		return _queryTemplates.iterator();
	}

	/**
	 * Adds a query template.
	 * 
	 * @param queryTemplate
	 *            a form defining ergonomics for the query.
	 * @see IloFormTemplate
	 */
	public void addQueryTemplate(IloFormTemplate queryTemplate) {
		// No duplicate check, so the same template can appear twice.
		_queryTemplates.add(queryTemplate);
	}

	/**
	 * @return Returns the defaultQueryTemplate.
	 * @see #setDefaultQueryTemplate(IloFormTemplate)
	 */
	public IloFormTemplate getDefaultQueryTemplate() {
		return _defaultQueryTemplate;
	}

	/**
	 * @param queryTemplate
	 *            The defaultQueryTemplate to set.
	 * @see #getDefaultQueryTemplate()
	 */
	public void setDefaultQueryTemplate(IloFormTemplate queryTemplate) {
		// Setting the default does not add it to the query template list.
		_defaultQueryTemplate = queryTemplate;
	}

	/**
	 * Adds a rule template to change the value of this table.
	 * 
	 * @param ruleTemplate
	 *            a form defining the rule
	 */
	public void addRuleTemplate(IloFormTemplate ruleTemplate) {
		// Keyed by template id; a second template with the same id replaces the first.
		_ruleTemplates.put(ruleTemplate.getId(), ruleTemplate);
	}

	/**
	 * 
	 * @param editionRestricted
	 *            set to true if the user is not allowed to edit the contents of
	 *            the dataset
	 */
	public void setEditionRestricted(boolean editionRestricted) {
		this._editionRestricted = editionRestricted;
	}

	/**
	 * 
	 * @return true if dataset contents cannot be modified by user
	 */
	public boolean isEditionRestricted() {
		return _editionRestricted;
	}

	/**
	 * @return Returns the signature.
	 */
	public IloSchemaImpl getSchema() {
		// Cannot fail, since the constructor only takes an IloSchemaImpl.
		return (IloSchemaImpl) getSignature();
	}
	
	/**
	 * Returns the copied result id, or null if the dataset does not come from
	 * an earlier result.
	 * 
	 * 
	 * @return the copied result id, or null if the dataset does not come from
	 *         an earlier result.
	 */
	public String getCopiedResultId() {
		return _copiedResultId;
	}

	/**
	 * Sets the id of the previously completed result the initial content of
	 * the table comes from.
	 * 
	 * @param resultId
	 */
	public void setCopiedResultId(String resultId) {
		// Null means the dataset does not come from an earlier result.
		_copiedResultId = resultId;
	}	

}
