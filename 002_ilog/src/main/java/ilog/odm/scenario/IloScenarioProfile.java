package ilog.odm.scenario;

/**
 * Defines the concept of scenario with its default settings: active goals,...
 */
public interface IloScenarioProfile {
    String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    boolean isGoalActiveByDefault(String goalName);

    /**
     * May return null; getGoalWeight in IloScenarioInput then reports 1.0.
     */
    Double getGoalDefaultWeight(String goalName);

    int getRuleActiveColumnIndex(String ruleCategoryId, String ruleTemplateId);
}
