package ilog.odm.dataproc.xml.optim.requirements;

/**
 * The Class IloRequirementTags.
 */
public class IloRequirementTags {
	/**
	 * Names are compared with String.equals against the SAX qName, so matching is exact and
	 * case-sensitive, and a namespace prefix in the document prevents a match. Some constants
	 * named as tags are used as attribute names. OPL_CSTR_LEVEL_TAG is an attribute.
	 * RULE_TEMPLATE_DISPLAY_DEF_TAG and RULE_TEMPLATE_DISPLAY_DEF_ATTR share the value "display",
	 * so code must tell them apart by whether it is reading an element name or an attribute.
	 * FOLDER_ID_TAG is "id", so inside a folder any element named id is read as the folder
	 * identifier. A priority element with a value attribute gives a static priority; a priority
	 * holding scriptPriority and an argument element gives a dynamic one. A tupleDataLink holds an
	 * oplTupleSet and a tupleArg, each identified by its name attribute. Changing a value here
	 * changes the accepted document format. Documents that still use the old name would mostly go
	 * unnoticed, since most handlers skip elements they do not recognise instead of reporting
	 * them.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/**
	 * The "requirement" tag is the base tag for requirement definition there are
	 * two kinds of requirements : folders and requirements
	 */
	public static final String REQS_TAG = "requirements";

	/** Contains information about an explanation to be found in a report */
	public static final String MSG_TAG = "message";

	/** Contains argument definition */
	public static final String ARGS_TAG = "args";

	/** Requirement folder tag */
	public static final String FOLDER_TAG = "folder";

	/** The explanation ID tag */
	public static final String FOLDER_ID_TAG = "id";

	/**
	 * Tag corresponding to an explanation of a requirement or a set of
	 * requirements. For a requirement, it's the explanation message intended to
	 * construct dynamically the explanation message at SCE. for a set of
	 * requirements, it's the common explanation message to all subrequirements
	 * intended to factor some of their explanations messages.
	 */
	public static final String EXPLANATION_TAG = "explanation";

	/**
	 * Used to be used by the end-user
	 */
	public static final String RELAXATION_TAG = "relaxation";

	/** Element used to define messages */
	public static final String KEY_TAG = "key";

	/**
	 * Element corresponding to a constraint priority (base tag for static and
	 * dynamic priorities)
	 */
	public static final String PRIORITY_TAG = "priority";

	/**
	 * Element corresponding to the scripted priority of a constraint : a
	 * typical scripted priority could be :
	 * 
	 * <pre>
	 * &lt;priority&gt;
	 *  &lt;scriptPriority&gt;
	 *   &lt;scriptArg value=&quot;&quot;/&gt;
	 *  &lt;/scriptPriority&gt;
	 * &lt;/priority&gt;
	 * </pre>
	 */
	public static final String SCRIPT_PRIORITY_TAG = "scriptPriority";

	/** Corresponds to an arg defined by script. */
	public static final String SCRIPT_ARG_TAG = "scriptArg";

	/**
	 * Corresponds to a data source attached to an argument of script
	 * expression.
	 */
	public static final String ODM_ARG_TAG = "odmArg";

	/** Corresponds to an argument of script expression. */
	public static final String CONSTRAINT_ARG_TAG = "constraintArg";
	
	/** Corresponds to an argument of script expression. */
	public static final String MODEL_NAME_ARG_TAG = "modelNameArg";
	
	/** Corresponds to an argument of script expression. */
	public static final String NAMED_ARG_TAG = "namedArg";

	/**
	 * This tag is used to define the constraint
	 */
	public static final String OPL_CSTR_TAG = "oplConstraint";
	
	/** The attribute that corresponds to the requirement level. */
	public static final String OPL_CSTR_LEVEL_TAG = "level";

	/** The Tag corresponding to requirement rule level. */
	public static final String OPL_CSTR_RULE_LEVEL_TAG = "ruleLevel";

	/** The tag corresponding to the marginal relaxation cost. */
	public static final String OPL_CSTR_MARGINAL_RELAXATION_COST_TAG = "marginalRelaxationCost";

	/**
	 * The tag corresponding to the constraint cost in EPrelax driver.
	 */
	public static final String OPL_CSTR_EP_RELAX_TAG = "epRelax";

	/**
	 * The (single) attribute of constraint tag (either EPrelax, level, rule
	 * level...).
	 */
	public static final String OPL_CSTR_EP_RELAX_TYPE_ATTR = "type";
	
	/**
	 * Element corresponding to tuple level requirements. These requirements can be
	 * attached to CP and MP constraints.
	 */
	public static final String TUPLE_DATALINK_TAG = "tupleDataLink";
	
	/**
	 * Base tag used to describe OPL TupleSets based on ODM Arguments. These
	 * TupleSets contain a set of tuples corresponding to a set of ODM
	 * variables.
	 */
	public static final String RULE_LEVEL_OPLTUPLESET_TAG = "oplTupleSet";

	/**
	 * Defines the Argument corresponding to an OPL Tuple for rule level
	 * requirements. These kind of arguments are used to tell which need to be
	 * fixed in the OPL expression in order to evaluate the rule level
	 * requirement. Each tuple must be connected to a tuple arg in order to get
	 * the associated tuple value.
	 */
	public static final String RULE_LEVEL_TUPLEARG_TAG = "tupleArg";
	
	/** Base tag for ODM rules used as requirement by the end-user. */
	public static final String RULES_TAG = "rules";

	/** The Tag corresponding to a rule category. */
	public static final String RULE_CATEGORY_TAG = "ruleCategory";
	
	/**
	 * The SCE tag corresponding to a rule template. It contains a message
	 * format used to create an explanation message, a tag corresponding to a
	 * decision table for dynamic rule instance addition, and a tag for a
	 * default folder location for rule instances.
	 */
	public static final String RULE_TEMPLATE_TAG = "ruleTemplate";

	/**
	 * A single tag (with a required attribute) corresponding to an internal
	 * definition of the rule table corresponding to a rule template.
	 */
	public static final String RULE_TEMPLATE_TABLE_TAG = "table";

	/**
	 * Tags corresponding to the identifier of the rule table relative to a rule
	 * template .
	 */
	public static final String RULE_TEMPLATE_TABLEID_ATTR = "tableId";

	/** Tags corresponding to identifier of active state column. */
	public static final String RULE_TEMPLATE_ACTIVESTATECOLUMNID_ATTR = "activeStateColumnId";
	
	/**
	 * The SCE tag corresponding to a messageFormat for rule template that
	 * contains arguments.
	 */
	public static final String RULE_TEMPLATE_MESSAGEFORMAT_TAG = "messageFormat";
	
	/**
	 * Tag corresponding to a default folder on which scenario models are added
	 * (typically an SCE client).
	 */
	public static final String RULE_TEMPLATE_DEFAULT_FOLDER_TAG = "defaultFolder";
	
	/**
	 * Base tag used to customize the display of the argument. This tags belongs
	 * to the ruleTemplate tag.
	 */
	public static final String RULE_TEMPLATE_ARG_DISPLAY_TAG = "argDisplay";
	
	/**
	 * Tag corresponding to a specific display definition for an argument.
	 * Display values here are depending on the type of the argument and on the
	 * associated table (tags are depending on the associated autility table and
	 * column). The attribute of the tag allows to know which is the column id
	 * and the associated display value written inside the tag's value.
	 * <p>
	 * Example:
	 * 
	 * <pre>
	 *    &lt;argDisplaytable=&quot;Requirements&quot;&gt;
	 *     &lt;display col=&quot;Weekend&quot; display=&quot;Off&quot;/&gt;
	 *    &lt;display col=&quot;Thursday&quot; display=&quot;Thur&quot;&gt;
	 *   &lt;/argDisplay&gt;
	 * </pre>
	 * 
	 * Here for argument X defined with a range type, the display value for
	 * value 0 will be &quot;Off&quot; and &quot;Thur&quot; for value 3 (in the
	 * case of an enumerated type using strings to define it, depending of the
	 * index of the value).
	 * <p>
	 * These display values are only used in SCE decision tables.
	 */
	public static final String RULE_TEMPLATE_DISPLAY_DEF_TAG = "display";

	/**
	 * Used to specify the display propertiy for the associated tag
	 * ("RULE_TEMPLATE_DISPLAY_DEF_TAG").
	 */
	public static final String RULE_TEMPLATE_DISPLAY_DEF_ATTR = "display";

	/**
	 * table T (column on which argument indexes are defined *)
	 * 
	 * <pre>
	 *      values a or A according to the display choice &lt;display&gt; X &lt;/display&gt;
	 * 
	 * we have to use the propertiy to indicates which is column we talks about
	 * column "A"
	 * if the id of the columns is "x" then the propertiy should be :
	 * 
	 * &lt;display column=&quot;x&quot;&gt;
	 * </pre>
	 */
	public static final String RULE_TEMPLATE_DISPLAY_COL_ATTR = "colid";
	
	/** Indicates the type of priority for folder. */
	public static final String DEFAULT_PRIORITY_ATTR = "defaultPriority";

	/** Indicates the type of active state. */
	public static final String DEFAULT_ACTIVESTATE_ATTR = "activeState";
	
	/**
	 * The Tag corresponding to a constant argument (typically the right hand
	 * side of a constraint).
	 */
	public static final String CONSTANT_ARG_TAG = "constantArg";
}
