package psdi.plusg.app.workorder;

/**
 * Relationship names used by improvements. delete() clears the first three. PLUSGDEFECTSLASTYEAR
 * is also used as a literal, with a runtime where clause, when defects are counted.
 */
public interface PlusGImprovementSetRemote extends PlusGWOSetRemote
{
    /**
     * the Improvement benefit set where parent = wonum and siteid related rows were
     * added or selected from the install dialog
     */
    public static final String PLUSGLISTIMPBEN = "PLUSGLISTIMPBEN";

    /**
     * the improvement benefit set where parent = wonum and siteid related rows are
     * added
     */
    public static final String PLUSGACTBENEFIT = "PLUSGACTBENEFIT";

    /**
     * the Improvement team set where parent = wonum and siteid related rows
     */
    public static final String PLUSGLISTTEAM = "PLUSGLISTTEAM";

    /**
     * the improvement defects last year where the assetsitid and parent = same and reportdate < 1
     * year
     */
    public static final String PLUSGDEFECTSLASTYEAR = "PLUSGDEFECTSLASTYEAR";

    /**
     * the relationship for retrieving pm measurepoints
     */
    public static final String MEASUREPOINTRELATIONSHIP = "MEASUREPOINT";
}
