/*
 * Holds the display settings of one result dataset, built from its result profile: column labels
 * seeded from the schema column ids, an optional array view, and optional per-column table links.
 * The array view must be a result-side style over this same schema, with its line and column
 * references coming from other result profiles. Each table link is accepted only when its target's
 * primary keys match this schema's keys in count and Java class, position by position.
 */
package ilog.odm.scenario.style;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.template.IloResultProfile;

import java.util.List;

/**
 * The style of a result dataset. 
 * <p>
 * This class defines a style for a result dataset.
 * </p>
 */
public class IloResultStyle extends IloScenarioTreeStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = 3353490929480027158L;
	/**
	 * One label per schema column, indexed like the schema; the getter returns this array itself,
	 * so a caller's edits show through.
	 */
	private final String[] _columnNames;
	private IloArrayViewStyle _arrayStyle = null;
	private final IloResultProfile _profile;
	/**
	 * Stays null until the first setConstraintLink, then is sized to the schema column count, so
	 * columns that were never linked read as null.
	 */
	private IloTableLink[] _constraintLinks = null;

	public IloResultStyle(IloResultProfile profile) {
		super(profile.getId());
		_profile = profile;
		setItemName(profile.getId());
		_columnNames = new String[profile.getSchema().getColumnsCount()];
		for (int i = 0; i < _columnNames.length; i++) {
			_columnNames[i] = ((IloColumn) profile.getSchema().getColumnAt(i)).getId();
		}
	}

	public boolean isArrayView() {
		return (_arrayStyle != null ? true : false);
	}

	public String[] getColumnNames() {
		return _columnNames;
	}
	public void setColumnName(int column, String newName) {
		_columnNames[column] = newName;
	}

	public IloArrayViewStyle getArrayViewStyle() {
		return _arrayStyle;
	}

	/**
	 * Rejects an input-side style, a style over a different schema (compared with equals), and a
	 * style whose lines or columns reference points at this same profile (compared by identity);
	 * only a style that passes all checks replaces the current one.
	 */
	public void setArrayViewStyle(IloArrayViewStyle style) {
		if (style.isInputArrayStyle())
			throw new IllegalArgumentException("The array style refers to input columns");
		if (!_profile.getSchema().equals(style.getViewedSchema())){
			throw new IllegalArgumentException("The array style is for schema "+ style.getViewedSchema().getId()+" and this style uses schema "+ _profile.getSchema().getId());
		}
		if (style.getColumns().getResultProfile() == _profile)
			throw new IllegalArgumentException("The column reference is from the same dataset");
		if (style.getLines().getResultProfile() == _profile)
			throw new IllegalArgumentException("The line reference is from the same dataset");
		_arrayStyle = style;
	}

	/**
	 * Keys are checked before the array is allocated, so a rejected link leaves no array behind;
	 * an onColumn outside 0 to columnCount-1 throws ArrayIndexOutOfBoundsException.
	 */
	public void setConstraintLink(int onColumn, IloTableLink link) {
		checkKeysMatch(link);
		if (_constraintLinks == null) {
			_constraintLinks = new IloTableLink[_profile.getSchema().getColumnsCount()];
		}
		// The slot is the requested column index.
		_constraintLinks[onColumn] = link;
	}

	/**
	 * Returns null both before any link is set and for columns that were never linked.
	 */
	public IloTableLink getConstraintLink(int column) {
		if (_constraintLinks == null)
			return null;
		return _constraintLinks[column];
	}

	/**
	 * Pairs primary keys by position: with keys (String, Integer) here, a target keyed (String,
	 * Integer) passes, while (Integer, String) fails at index 0.
	 */
	private void checkKeysMatch(IloTableLink link) {
		IloSchema target = link.getTargetProfile().getSchema();
		IloSchema source = _profile.getSchema();

		List targetKeys = target.getPrimaryKeyColumns();
		List sourceKeys = source.getPrimaryKeyColumns();
		if (targetKeys.size() != sourceKeys.size())
			throw new IllegalArgumentException("The table link does not have the same number of keys");
		for (int i = 0; i < targetKeys.size(); i++) {
			IloColumn tc = (IloColumn) targetKeys.get(i);
			IloColumn sc = (IloColumn) sourceKeys.get(i);
			if (tc.getDataType().getJavaClass() != sc.getDataType().getJavaClass()) {
				throw new IllegalArgumentException("Target key " + i + "(" + tc.getId() + ") does not match sourc key " + i + "(" + sc.getId() + ").");
			}
		}
		// The target column is bounded by this schema.
		if (link.getTargetColumn() >= source.getColumnsCount())
			throw new IllegalArgumentException("The column " + link.getTargetColumn() + " does not exist in result profile " + _profile.getId());

	}

}
