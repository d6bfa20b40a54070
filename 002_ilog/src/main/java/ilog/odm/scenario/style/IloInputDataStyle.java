package ilog.odm.scenario.style;

import ilog.odm.scenario.template.IloDataSetProfile;

import java.util.HashMap;

/**
 * The style of an input dataset
 * <p>
 * It contains a style for a table view such as a name or an array view style. It also indicates wether the data can replace/add existing data when used in query templates.
 * </p>
 * 
 */
public class IloInputDataStyle extends IloScenarioTreeStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = 7816392486960655309L;
	private final String[] _columnNames;
	private IloArrayViewStyle _arrayStyle;
	private final IloDataSetProfile _profile;
	
	// The dataset can be replaced by data of a query template unless one
	// adds the query template id to this hashmap. 
	private final HashMap _notInReplaceTemplate;
	
	// The dataset can add data in any query template unless one
	// adds the query template id to this hashmap.
	private final HashMap _notInAddTemplate;


	public IloInputDataStyle(IloDataSetProfile profile) {
		super(profile.getId());
		_notInReplaceTemplate = new HashMap();
		_notInAddTemplate = new HashMap();
		_profile = profile;
		// Sized once from the schema. setColumnName with an index outside the schema's columns
		// throws ArrayIndexOutOfBoundsException.
		_columnNames = new String[profile.getSchema().getColumnsCount()];
		setItemName(profile.getId());
		for (int i = 0; i < profile.getSchema().getColumnsCount(); i++) {
			_columnNames[i] = profile.getSchema().getColumnAt(i).getId();
		}
	}
	
	public String[] getColumnNames() {
		return _columnNames;
	}
	public void setColumnName(int column, String newName) {
		_columnNames[column] = newName;
	}

	public boolean isArrayView() {
		return (_arrayStyle != null ? true : false);
	}

	public IloArrayViewStyle getArrayViewStyle() {
		return _arrayStyle;
	}

	/**
	 * The style must be input-based and built on this dataset's own schema (compared with equals).
	 * Neither reference may point back at this profile, compared by identity.
	 */
	public void setArrayViewStyle(IloArrayViewStyle style) {
		if (!style.isInputArrayStyle())
			throw new IllegalArgumentException("The array style refers to result columns");
		if (!_profile.getSchema().equals(style.getViewedSchema())){
			throw new IllegalArgumentException("The array style is for schema "+ style.getViewedSchema().getId()+" and this style uses schema "+ _profile.getSchema().getId());
		}
		if (style.getColumns().getDatasetProfile() == _profile)
			throw new IllegalArgumentException("The column reference is from the same dataset");
		if (style.getLines().getDatasetProfile() == _profile)
			throw new IllegalArgumentException("The line reference is from the same dataset");
		_arrayStyle = style;
	}

	/**
	 * Enabled by default. Disabling records the id and enabling removes it, so an unknown id
	 * reports enabled.
	 */
	public void setReplaceDataEnabled(String queryTemplateId, boolean yesno) {
		if (yesno)
			_notInReplaceTemplate.remove(queryTemplateId); 
		else
			_notInReplaceTemplate.put(queryTemplateId, queryTemplateId);
	}
	public boolean isReplaceDataEnabled(String queryTemplateId) {
		return !_notInReplaceTemplate.containsKey(queryTemplateId);
	}
	public void setAddDataEnabled(String queryTemplateId, boolean yesno) {
		if (yesno)
			_notInAddTemplate.remove(queryTemplateId); 
		else
			_notInAddTemplate.put(queryTemplateId, queryTemplateId);
	}
	public boolean isAddDataEnabled(String queryTemplateId) {
		return !_notInAddTemplate.containsKey(queryTemplateId);
	}

}
