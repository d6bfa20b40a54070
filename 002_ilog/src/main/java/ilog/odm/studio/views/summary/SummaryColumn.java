package ilog.odm.studio.views.summary;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.studio.settings.IloSettings;

/**
 * A SummaryColumn describes a piece of information
 * that the summary table view can display.
 * 
 * Subclasses of SummaryColumn can calculate a value
 * by querying the current context.
 */
abstract class SummaryColumn
{
  /** Copyright notice */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * These names are package-visible so the factory can find or create each column's settings child
   * by id.
   */
  final static String SETTING_ELT__COLUMN = "column";
  final static String SETTING_ATT__COLUMN_ID = "id";
  final static String SETTING_ELT__COLUMNS = "columns";
  
  private static final String SETTING_ATT__COLUMN_POSITION = "position";
  private final String SETTING_ATT__IS_DISPLAYED = "displayed";
  
  private final String _name;
  private final Class _valueClass;
  /**
   * The displayed flag is kept in this holder.
   */
  private final State _state = new State() ;
  private final MessageFormat _valueFormat;
  private final IloSettings _settings;
  
  private class State
  {
    private boolean _isDisplayed = true;
    
    public boolean isDisplayed()
    {
      return _isDisplayed;
    }
    public void setDisplayed(boolean isDisplayed)
    {
      this._isDisplayed = isDisplayed;
    }
  } 
  
  /**
   * Creates a summary column.
   * @param name  column name
   * @param valueClass  class of the value held by the column
   * @param valueFormat	format in which which value is to be formatted
   * @param settings	settings of the column, may be null
   */
  SummaryColumn( String name, Class valueClass, MessageFormat valueFormat, IloSettings settings )
  {
    this._name = name ;
    this._valueClass = valueClass;
    this._valueFormat = valueFormat;
    this._settings = settings;
    
    // A column without settings starts hidden. With settings, it defaults to displayed when no
    // value has been stored.
    boolean settingIsDisplayed = _settings != null && _settings.getBoolean(SETTING_ATT__IS_DISPLAYED, true);
    _state.setDisplayed(settingIsDisplayed);
  }
  
  /**
   * Fetches a value for the given scenario
   * @param scenario  scenario
   */
  Object getValue( ScenarioDataBean scenario )
  {
    // All values go through the subclass's fetchValue.
    Object value = fetchValue(scenario);
    return value;
  }
 
  /**
   * Fetches a value for the given scenario
   * @param scenario  scenario
   */
  protected abstract Object fetchValue( ScenarioDataBean scenario );  
  
  /**
   * @return  the name of the column (to be displayed in the UI).
   */
  String getDisplayName()
  {
    return this._name ;
  }
 
  /**
   * @return  a the class of <b>Object</b> held by the column.
   */
  Class getValueClass(){
    return this._valueClass;
  }
  
  /**
   * Returns a new SummaryCell for the given scenario
   * @param scenario The scenario
   * @return  a new SummaryCell
   */
  SummaryCell getCell( ScenarioDataBean scenario )
  {
    return new SummaryCell(scenario, this) ;
  }
  
  /**
   * Check if this column is visible
   * @return <b>true</b> if this column is visible, and <b>false</b> otherwise.
   */
  boolean isDisplayed()
  {
    return _state.isDisplayed();
  }
  
  /**
   * Set the visible state of this column
   * @param isDisplayed <b>true</b> for visible, <b>false</b> otherwise
   */
  void setDisplayed(boolean isDisplayed)
  {
    _state.setDisplayed(isDisplayed);
  }
  
  /** Saves the current displayed state to the settings. */
  void saveIsVisibleSetting() {
	 if (_settings != null)
		 _settings.setBoolean(SETTING_ATT__IS_DISPLAYED, _state.isDisplayed());
  }
  
  /** Gets the internal value format. */
  MessageFormat getValueFormat() {
	  return _valueFormat;
  }

  /** Gets the data location of the value, or null if there is none. */
  IloDataLocation getValueDataLocation(ScenarioDataBean scenario) {
	  // By default there is no location. Subclasses return one to make the cell render as a link
	  // in the table.
	  return null;
  }

/** Gets the tooltip for the column, or null if there is none. */
String getToolTip(ScenarioDataBean scenario) {
	  // By default there is no tooltip.
	  return null;
  }
  
  public void saveColumnPositionSetting(int position)
  {
	  if( _settings!=null)
	  {
		  _settings.setInt(SETTING_ATT__COLUMN_POSITION, position);
	  }
  }
  
  public int getTargetPosition()
  {
	  // Returns -1 when there are no settings or no position has been stored.
	  return _settings==null?-1:_settings.getInt(SETTING_ATT__COLUMN_POSITION, -1);
  }
  
  public void resetSettings()
  {
	  if( _settings!=null)
	  {
		  // Clears both the displayed flag and the position by writing empty strings. Callers save
		  // the displayed flag again right after this.
		  _settings.setString(SETTING_ATT__IS_DISPLAYED, "");
		  _settings.setString(SETTING_ATT__COLUMN_POSITION, "");
	  }
  }
  
}
