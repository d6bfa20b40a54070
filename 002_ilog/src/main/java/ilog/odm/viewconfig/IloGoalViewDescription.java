package ilog.odm.viewconfig;

import ilog.odm.scenario.IloTableIds;
import ilog.odm.viewconfig.goals.IloGoalDetailSetting;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

/**
 * View for user to view and edit goals.
 *
 */
public class IloGoalViewDescription extends IloViewDescription {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = -5087070523988659354L;
  private boolean _importanceFactorVisible = true;
  /**
   * Settings are created eagerly, so the getter is non-null unless the setter is given null.
   */
  private IloGoalDetailSetting _goalDetaileSettings = new IloGoalDetailSetting();

  public IloGoalViewDescription(String viewId, IloRMAnnotation annotation) {
    super(viewId, annotation);
    // Icon resource key, not a file name.
    setIconName("Icons.goals");
  }

  /**
   * Returns <tt>true</tt> if the importance factor of goals is visible;
   * returns <tt>false</tt> otherwise.
   * @return <tt>true</tt> if the importance factor of goals is visible;
   * <tt>false</tt> otherwise.
   */
  public boolean isImportanceFactorVisible() {
    return _importanceFactorVisible;
  }

  /**
   * Shows or hides the importance factor of goals.
   * @param visible <tt>true</tt> if the importance factor of goals is visible;
   * <tt>false</tt> otherwise.
   */
  public void setImportanceFactorVisible(boolean visible) {
    this._importanceFactorVisible = visible;
  }

  @Override
  public String getDefaultImplementationClassName() {
    // Always the same class; goal views take no customization class.
    return "ilog.odm.studio.views.IloGoalView";    
  }
  
  /**
   * @return the goalDetaileSettings
   */
  public IloGoalDetailSetting getGoalDetailSettings() {
    return _goalDetaileSettings;
  }

  /**
   * @param goalDetaileSettings the goalDetaileSettings to set
   */
  public void setGoalDetailSettings(IloGoalDetailSetting goalDetaileSettings) {
    _goalDetaileSettings = goalDetaileSettings;
  }

  @Override
  public String[] getTableIdDependencies() {
    // A fixed list that does not depend on configuration. A new array is built on every call, so
    // callers may modify it.
    return new String[]{IloTableIds.DecisionVariableId().toString(),
        IloTableIds.FindGoalBoundSettingId().toString(),
        IloTableIds.FindGoalBoundValueId().toString(),
        IloTableIds.GoalValuesId().toString(),
        IloTableIds.GoalConstraintId().toString(),
        IloTableIds.GoalSettingsId().toString()};
  }

  @Override
  public void acceptVisitor(IloViewDescriptionVisitor visitor) {
    visitor.visitGoalViewDescription(this);
  }
}
