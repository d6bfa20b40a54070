package ilog.odm.studio.views.gantt.editor.style;

import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Information about a style.
 */
public class StyleInfo {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	// Name
	private String _name;
	
	// Display name
	private String _displayName;
	
	// Visible
	private boolean _visible = true;
	
	// Styling type
	private IloStyleTreePanel.StyleState _styleState;
	
	// Parent info
	private StyleInfo _parentInfo = null;
	
	// List of children styles
	private final List<StyleInfo> _styleInfos = new ArrayList<StyleInfo>();
	
	/*-----------------------------------------------------------
	 * Constructors
	 *-----------------------------------------------------------*/
	
	/**
	 * Constructor.
	 * @param styleModel the style model.
	 * @param style the associated style.
	 */
	public StyleInfo(final IloStyleModel styleModel, final IloStyle style) {
		// A null style leaves name, display name and state null; visibility still starts true.
		_name = style == null ? null : style.getId();
		_displayName = style == null ? null : style.getDisplayName();
		_visible = true;
		if (style != null)
			_styleState = IloStyleTreePanel.StyleState.NONE;
	}
	
	/*-----------------------------------------------------------
	 * Style properties
	 *-----------------------------------------------------------*/
	
	/**
	 * Returns the style name.
	 * @return the name.
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * Sets the style name.
	 * @param name the name.
	 */
	public void setName(final String name) {
		_name = name;
	} 
	
	/**
	 * Returns the style display name.
	 * @return the name.
	 */
	public String getDisplayName() {
		return _displayName;
	}
	
	/**
	 * Sets the style display name.
	 * @param displayName the display name.
	 */
	public void setDisplayName(final String displayName) {
		_displayName = displayName;
	} 
	
	/**
	 * Returns the style state.
	 * @return the state.
	 */
	public IloStyleTreePanel.StyleState getStyleState() {
		return _styleState;
	}
	
	/**
	 * Returns the style visibility.
	 * @return the visibility.
	 */
	public boolean isVisible() {
		return _visible;
	}
	
	/**
	 * Sets the style visibility.
	 * @param visible the visibility.
	 */
	public void setVisible(final boolean visible) {
		_visible = visible;
	}
	
	/**
	 * Sets the style state value.
	 * @param styleState the value to set.
	 */
	public void setStyleState(final IloStyleTreePanel.StyleState styleState) {
		_styleState = styleState;
	}
	
	/**
	 * Adds a sub style info at the specified index.
	 * @param index the index where the stlye info is inserted.
	 * @param styleInfo the style info to add.
	 */
	public void addStyleInfo(final int index, final StyleInfo styleInfo) {
		// A negative index appends; otherwise it must lie in 0..count or the list throws. The
		// child gets this parent, but it stays in any previous parent's list.
		if (index < 0)
			_styleInfos.add(styleInfo);
		else
			_styleInfos.add(index, styleInfo);
		styleInfo._parentInfo = this;
	}
	
	/**
	 * Returns the parent style information.
	 * @return the parent.
	 */
	public StyleInfo getParentInfo() {
		return _parentInfo;
	}
	
	/**
	 * Sets the parent info.
	 * @param parentInfo the parent info to set.
	 */
	public void setParentInfo(final StyleInfo parentInfo) {
		_parentInfo = parentInfo;
	}
	
	/**
	 * Returns the index of the style info passed as paramater.
	 * @param info the searched style info.
	 * @return the index.
	 */
	public int indexOf(final StyleInfo info) {
		return _styleInfos.indexOf(info);
	}
	
	/**
	 * Returns the style info at the specified index in child list.
	 * @param index the index of the searched style info.
	 * @return the style info.
	 */
	public StyleInfo getChildStyleInfo(final int index) {
		return _styleInfos.get(index);
	}
	
	/**
	 * Returns the number of style infos in child list.
	 * @return the number.
	 */
	public int getChildStyleInfoCount() {
		return _styleInfos.size();
	}
	
	/**
	 * Removes the specified style info.
	 * @param styleInfo the info to remove.
	 */
	public void removeStyleInfo(final StyleInfo styleInfo) {
		// The removed child keeps its parent link.
		_styleInfos.remove(styleInfo);
	}
	
	/**
	 * Searches the style info with the specified name in sub style infos.
	 * @param name the specified name.
	 * @return the searched style info; <code>null</code> if no style info
	 * has been found.
	 */
	public StyleInfo getStyleInfo(final String name) {
		// name must not be null. Depth-first: this info is checked before its children, and the
		// first match wins if names repeat.
		if (name.equals(getName()))
			return this;
		for (StyleInfo info : _styleInfos) {
			StyleInfo childInfo = info.getStyleInfo(name);
			if (childInfo != null)
				return childInfo;
		}
		return null;
	}
	
	/*-----------------------------------------------------------
	 * Styles creation
	 *-----------------------------------------------------------*/
	
	/**
	 * Creates a style from this info.
	 * @param styleModel the style model.
	 * @return the created style.
	 */
	public IloStyle createStyle(final IloStyleModel styleModel) {
		// Base infos create nothing; subclasses such as StyleSetInfo override this.
		return null;
	}
	
	/**
	 * Applies modifications on the specified style.
	 * @param style the style.
	 * @param styleModel the style model.
	 */
	public void applyModifications(final IloStyle style, final IloStyleModel styleModel) {
		// Null values leave the style's current id or display name in place.
		if (getName() != null)
			style.setId(getName());
		if (getDisplayName() != null)
			style.setDisplayName(getDisplayName());
	}
	
	/*-----------------------------------------------------------
	 * Config styles creation
	 *-----------------------------------------------------------*/
	
	/**
	 * Creates a Config style from this style info.
	 * @return the created style.
	 */
	public ilog.odm.config.views.IloStyle createConfigStyle() {
		return null;
	}
	
	/**
	 * Applies modifications on the specified Config style.
	 * @param style the style.
	 * @param styleModel the style model.
	 */
	public void applyModificationsOnConfig(final ilog.odm.config.views.IloStyle style, final ilog.odm.config.views.IloStyleModel styleModel) {
		// Only display name and visibility go to the Config style; a null display name leaves the
		// Config one unchanged.
		if (getDisplayName() != null)
			style.setDisplayName(getDisplayName());
		style.setVisible(_visible);
	}
	
	/*-----------------------------------------------------------
	 * Equals
	 *-----------------------------------------------------------*/
	
	/**
	 * Compares the specified style info with this style info.
	 * @param toCompare the style info to be compared.
	 * @return true if the specified style info is equal to this style info.
	 */
	public boolean sameStyleInfo(final StyleInfo toCompare) {
		// toCompare must not be null. Instances of different classes never match; visibility,
		// parent and children are not compared.
		if (!getClass().equals(toCompare.getClass()))
			return false;
		return sameValues(_name, toCompare._name)
			&& sameValues(_displayName, toCompare._displayName)
			&& _styleState == toCompare._styleState;
	}
	
	// Compares two objects (null is allowed)
	protected static boolean sameValues(final Object value1, final Object value2) {
		return value1 == null ? value2 == null : value1.equals(value2);
	}
	
}
