/*
 * Holds the string keys that name properties of requirements, objectives and explanations, grouped
 * by what they describe. The keys are interned, and IloPropertiesDef.Property interns its names
 * too, so a property name can be matched against these keys by identity as well as by equals. One
 * array lists the three keys treated as mandatory for requirements; the other array is empty.
 */
package ilog.odm.decision;

import java.io.Serializable;

public class IloProperties implements Serializable {
    private static final long serialVersionUID = -447134088841668691L;

    /**
     * EXPLAIN_MSG is the property that IloVarPropsDef registers for decision variables, and
     * IloPriority.PROPERTY_NAME is REQ_PRIORITY.
     */
    public static final String EXPLAIN_MSG = "EXPLAIN_MSG".intern();
    public static final String REQ_IS_VERIFIED = "REQ_IS_VERIFIED".intern();

    // ----------------------------------------------------------------
    // Requirement properties
    // ----------------------------------------------------------------
    public static final String REQ_PRIORITY =  "REQ_PRIORITY".intern();
    public static final String REQ_EXPLAIN_PRIORITY =  "REQ_EXPLAIN_PRIORITY".intern();
    public static final String REQ_RELAX_PREF =  "REQ_RELAX_PREF".intern();
    public static final String REQ_RELAX_EPS =  "REQ_RELAX_EPS".intern();
    public static final String REQ_RELAX_MSG =  "REQ_RELAX_MSG".intern();

    // ----------------------------------------------------------------
    // Requirement level properties names
    // ----------------------------------------------------------------

    public static final String REQ_DESCRIPTION = "ReqDescriptor".intern();

    // ----------------------------------------------------------------
    // Objective properties names
    // ----------------------------------------------------------------

    public static final String OBJ_VALUE  =  "OBJ_VALUE".intern();
    public static final String OBJ_WEIGHT =  "OBJ_WEIGHT".intern();

  
    // ----------------------------------------------------------------
    // Mandatory properties
    // ----------------------------------------------------------------

    public static final String[] CPLEX_REQ_MANDATORY_PROPS = new String[] {
      REQ_PRIORITY,
      EXPLAIN_MSG,
      REQ_IS_VERIFIED
    };

    /**
     * Empty, so no property name is listed here as exported.
     */
    public static final String[] EXPORTED_PROPERTIES = new String[] {
    };


    public final static String COPYRIGHT_NOTICE =
            "Copyright Sample Vendor 2005,2012";

}
