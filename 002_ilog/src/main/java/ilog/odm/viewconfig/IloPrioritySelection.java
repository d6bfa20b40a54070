package ilog.odm.viewconfig;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class controls which priorities will be available in a view.
 *
 */
public class IloPrioritySelection implements Serializable {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Fixed so that serialized selections stay readable while this value is unchanged. Changing it
   * makes previously serialized forms fail to deserialize.
   */
  private static final long serialVersionUID = 3776932834456407811L;

  /**
   * A priority that means that the preference should always be ignored.
   */
  public static final String IGNORED_VALUE="ignored";

  /**
   * A priority whose relative importance is very low.
   */
  public static final String VERY_LOW_VALUE = "very low";

  /**
   * A priority whose relative importance is low.
   */
  public static final String LOW_VALUE="low";

  /**
   * A priority whose relative importance is medium low.
   */
  public static final String MEDIUM_LOW_VALUE="medium low";

  /**
   * A priority whose relative importance is medium.
   */
  public static final String MEDIUM_VALUE="medium";

  /**
   * A priority whose relative importance is medium high.
   */
  public static final String MEDIUM_HIGH_VALUE="medium high";

  /**
   * A priority whose relative importance is high.
   */
  public static final String HIGH_VALUE="high";

  /**
   * A priority whose relative importance is very high.
   */
  public static final String VERY_HIGH_VALUE="very high";

  /**
   * A priority that means that mandatory should always be enforced.
   */
  public static final String MANDATORY_VALUE="mandatory";

  /**
   * A priority value named "inherited".
   */
  public static final String INHERITED_VALUE="inherited";

  /**
   * All nine flags start true, so a new selection offers every level. INHERITED_VALUE has no flag
   * and is never returned by getPossiblePriorities.
   */
  private boolean _ignoredEnabled=true;
  private boolean _veryLowEnabled=true;
  private boolean _lowEnabled=true;
  private boolean _mediumLowEnabled=true;
  private boolean _mediumEnabled=true;
  private boolean _mediumHighEnabled=true;
  private boolean _highEnabled=true;
  private boolean _veryHighEnabled=true;
  private boolean _mandatoryEnabled=true;
  /**
   * Gives the enabled priorities, in increasing order of importance.
   * @return  The possible priorities.
   */
  public String[] getPossiblePriorities() {
    // The order of the checks below is the order of the result, from ignored up to mandatory.
    // Reordering them changes the order callers receive.
    Vector priorities=new Vector();
    // The flags are independent and nothing requires any to stay enabled. With all nine false, the
    // result is an empty array, not null.
    if (_ignoredEnabled)
      priorities.add(IGNORED_VALUE);
    if (_veryLowEnabled) priorities
      .add(VERY_LOW_VALUE);
    if (_lowEnabled) priorities
      .add(LOW_VALUE);
    if (_mediumLowEnabled)
      priorities.add(MEDIUM_LOW_VALUE);
    if (_mediumEnabled)
      priorities.add(MEDIUM_VALUE);
    if (_mediumHighEnabled)
      priorities.add(MEDIUM_HIGH_VALUE);
    if (_highEnabled)
      priorities.add(HIGH_VALUE);
    if (_veryHighEnabled)
      priorities.add(VERY_HIGH_VALUE);
    if (_mandatoryEnabled)
      priorities.add(MANDATORY_VALUE);
    // The array is sized to the collected count, so toArray fills it in place. For example, with
    // low and high disabled it holds 7 entries, still in increasing importance.
    String[] result=new String[priorities.size()];
    priorities.toArray(result);
    return result;
  }

  /**
   * Returns whether High priority is enabled.
   *
   * @return  true if High is enabled,false otherwise.
   */
  public boolean isHighEnabled() {
    // Flags are read only when getPossiblePriorities runs, so a change made later is not reflected
    // in arrays already returned.
    return _highEnabled;
  }
  /**
   * Sets whether or not High priority should be enabled.
   *
   * @param higEnabled if true set High priority enabled ,disabled otherwise.
   */
  public void setHighEnabled(boolean higEnabled) {
    this._highEnabled = higEnabled;
  }
  /**
   * Returns whether Ignored priority is enabled.
   *
   * @return  true if Ignored is enabled,false otherwise.
   */
  public boolean isIgnoredEnabled() {
    return _ignoredEnabled;
  }
  /**
   * Sets whether or not Ignored priority should be enabled.
   *
   * @param ignoredEnabled  if true set Ignored priority enabled ,disabled
   *    otherwise.
   */
  public void setIgnoredEnabled(boolean ignoredEnabled) {
    this._ignoredEnabled = ignoredEnabled;
  }
  /**
   * Returns whether Low  priority is enabled.
   *
   * @return  true if Low  is enabled,false otherwise.
   */
  public boolean isLowEnabled() {
    return _lowEnabled;
  }
  /**
   * Sets whether or not Low priority should be enabled.
   *
   * @param lowEnabled  if true set Low priority enabled ,disabled otherwise.
   */
  public void setLowEnabled(boolean lowEnabled) {
    this._lowEnabled = lowEnabled;
  }
  /**
   * Returns whether Mandatory priority is enabled.
   *
   * @return  true if Mandatory is enabled,false otherwise.
   */
  public boolean isMandatoryEnabled() {
    return _mandatoryEnabled;
  }
  /**
   * Sets whether or not Mandatory priority should be enabled.
   *
   * @param mandatoryEnabled  if true set Mandatory priority enabled ,disabled
   *    otherwise.
   */
  public void setMandatoryEnabled(boolean mandatoryEnabled) {
    this._mandatoryEnabled = mandatoryEnabled;
  }
  /**
   * Returns whether Medium  priority is enabled.
   *
   * @return  true if Medium  is enabled,false otherwise.
   */
  public boolean isMediumEnabled() {
    return _mediumEnabled;
  }
  /**
   * Sets whether or not Medium priority should be enabled.
   *
   * @param mediumEnabled  if true set Medium priority enabled ,disabled
   *    otherwise.
   */
  public void setMediumEnabled(boolean mediumEnabled) {
    this._mediumEnabled = mediumEnabled;
  }
  /**
   * Returns whether Medium High priority is enabled.
   *
   * @return  true if Medium High is enabled,false otherwise.
   */
  public boolean isMediumHighEnabled() {
    return _mediumHighEnabled;
  }
  /**
   * Sets whether or not Medium High priority should be enabled.
   *
   * @param mediumHighEnabled  if true set Medium High priority enabled
   *    ,disabled otherwise.
   */
  public void setMediumHighEnabled(boolean mediumHighEnabled) {
    this._mediumHighEnabled = mediumHighEnabled;
  }
  /**
   * Returns whether Medium Low priority is enabled.
   *
   * @return  true if Medium Low is enabled,false otherwise.
   */
  public boolean isMediumLowEnabled() {
    return _mediumLowEnabled;
  }
  /**
   * Sets whether or not Medium Low priority should be enabled.
   *
   * @param mediumLowEnabled  if true set Medium Low priority enabled
   *    ,disabled otherwise.
   */
  public void setMediumLowEnabled(boolean mediumLowEnabled) {
    this._mediumLowEnabled = mediumLowEnabled;
  }
  /**
   * Returns whether Very High priority is enabled.
   *
   * @return  true if Very High is enabled,false otherwise.
   */
  public boolean isVeryHighEnabled() {
    return _veryHighEnabled;
  }
  /**
   * Sets whether or not Very High priority should be enabled.
   *
   * @param veriHighEnabled  if true set Very High priority enabled ,disabled
   *    otherwise.
   */
  public void setVeryHighEnabled(boolean veriHighEnabled) {
    this._veryHighEnabled = veriHighEnabled;
  }
  /**
   * Returns whether Very Low priority is enabled.
   *
   * @return  true if Very Low is enabled,false otherwise.
   */
  public boolean isVeryLowEnabled() {
    return _veryLowEnabled;
  }
  /**
   * Sets whether or not Very Low priority should be enabled.
   *
   * @param veryLowEnabled  if true set Very Low priority enabled ,disabled
   *    otherwise.
   */
  public void setVeryLowEnabled(boolean veryLowEnabled) {
    this._veryLowEnabled = veryLowEnabled;
  }
}
