/*
 * Defines the service's message codes as static fields that stay null until the _cache
 * initializer, which runs after every field above it, fills them. That initializer first lets the
 * inherited code machinery set the fields. It then copies into each field declared as
 * IloServiceMessageCodesWithRC the int from its sibling _RC field, and collects those codes in a
 * set sorted by RC. Plain codes instead take their RC from the severity letter in their name.
 * Inner exception classes are bound to one code instance, created as CODE.new
 * DeploymentException(...); static helpers name the calling method and turn runtime exceptions
 * into deployment exceptions.
 */
package ilog.odm.service;

import ilog.odm.deployment.IloDeploymentException;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;
import ilog.odms.utils.logging.IloOdmsLogger;
import ilog.oplodm.util.IloOdmMessageCode;

import java.io.IOException;
import java.io.InvalidClassException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.GeneralSecurityException;
import java.util.SortedSet;
import java.util.TreeSet;

/** Message codes of the ODM service.
 * <li>Each code is named <code>CIVDM&lt;n&gt;&lt;I|W|E|F&gt;_key</code>, where <code>&lt;n&gt;</code> is
 * the four-digit code number and the letter that follows it gives the severity:</li>
 * <li><code>I</code> means info.</li>
 * <li><code>W</code> means warning.</li>
 * <li><code>E</code> means error.</li>
 * <li><code>F</code> means fine.</li>
 * 
 * <li>The RC is determined by the method {@link IloServiceMessageCodes#getRC() getRC()}:
 * <table border="1">
 * <tr><th>Severity</th><th>RC</th> 
 * <tr><td>FINE, INFO</td><td>0 (OK)</td></tr> 
 * <tr><td>other</td><td>99 (Unspecified)</td></tr>
 * </table>
 * <br><br>To have specific RC, define special message codes of type {@link IloServiceMessageCodesWithRC}.
 */
@IloMessageCodeConfiguration(prefix = "CIVDM", rangeMin = 1000, rangeMax = 1250)
public class IloServiceMessageCodes
extends IloOdmMessageCode
{
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /** Name of the logger these messages should go to */
  public static final String ILOG_ODM_SERVICE_LOGGER = "ilog.odm.service"; //$NON-NLS-1$
  
  /** RC of a successful command, and RC of a code with no RC set. */
  public static final int RC_OK = 0;
  public static final int RC_NONE = -1;
  
  /**
   * The declared type decides whether an RC is looked up, so only fields declared as
   * IloServiceMessageCodesWithRC need a matching _RC field. Being FINE, this code gets RC_OK from
   * getRC.
   */
  public static IloServiceMessageCodes CIVDM1000F;
  public static IloMessageCode CIVDM1001I_create_service;
  public static IloMessageCode CIVDM1002I_create_admin_service;
  /**
   * Pairs with the next line: initializeRCs appends _RC to this field's name, finds
   * CIVDM1003E_application_already_deployed_RC and stores 8 in the code's _rc.
   */
  public static IloServiceMessageCodesWithRC CIVDM1003E_application_already_deployed;  
  public static final int CIVDM1003E_application_already_deployed_RC = 8;
  public static IloServiceMessageCodes CIVDM1004E_directory_not_allowed_in_classpath;
  public static IloMessageCode CIVDM1005E_error_reading_dpc_file;
  public static IloMessageCode CIVDM1006W_login_not_needed_in_single_mode;
  public static IloServiceMessageCodesWithRC CIVDM1007E_file_not_found_in_project;
  /**
   * This RC field is not final, so it is not a compile-time constant and holds 0 until static
   * initializers reach it in textual order. It must stay above _cache, or initializeRCs would read
   * 0; the same holds for CIVDM1116I_No_Arguments_Provided_RC.
   */
  public static int CIVDM1007E_file_not_found_in_project_RC = 13;

  public static IloServiceMessageCodesWithRC CIVDM1008E_wrong_file_name;
  public static final int CIVDM1008E_wrong_file_name_RC = 4;
  public static IloServiceMessageCodesWithRC CIVDM1009E_cannot_find_settings_file;
  public static final int CIVDM1009E_cannot_find_settings_file_RC = 6;
  public static IloServiceMessageCodes CIVDM1010E_directory_does_not_exist;
  public static IloServiceMessageCodesWithRC CIVDM1011E_directory_not_specified; 
  public static final int CIVDM1011E_directory_not_specified_RC = 3;
  
  public static IloServiceMessageCodes CIVDM1012I_IloDeployODMAppTask_undeploying;
  public static IloServiceMessageCodes CIVDM1013E_IloDeployODMAppTask_undeployfirst;
  public static IloServiceMessageCodes CIVDM1014I_IloDeployODMAppTask_taskname;
  public static IloServiceMessageCodes CIVDM1015I_IloDeployODMAppTask_task_copyjars;
  public static IloServiceMessageCodes CIVDM1016I_IloDeployODMAppTask_task_assembling;
  public static IloServiceMessageCodes CIVDM1017I_IloDeployODMAppTask_task_deployingToServer;
  public static IloServiceMessageCodesWithRC CIVDM1018E_IloDeployODMAppTask_fileisdirectory;
  public static final int CIVDM1018E_IloDeployODMAppTask_fileisdirectory_RC = 10;
  public static IloServiceMessageCodesWithRC CIVDM1019E_IloDeployODMAppTask_cantcreatedirectories;
  public static final int CIVDM1019E_IloDeployODMAppTask_cantcreatedirectories_RC = 11;
  public static IloServiceMessageCodes CIVDM1020E_IloDeployODMAppTask_cantwrite;
  public static IloServiceMessageCodes CIVDM1021E_IloDeployODMAppTask_destination_not_configured;
   
  public static IloServiceMessageCodes CIVDM1022I_Deploying;
  public static IloServiceMessageCodes CIVDM1023I_UsingSettings;
  public static IloServiceMessageCodes CIVDM1024I_UsingProdConfig;
  public static IloServiceMessageCodes CIVDM1025I_DeployedOdmAppTo;
  
  public static IloServiceMessageCodes CIVDM1026I_DeployedOdmAppToServer;
  public static IloServiceMessageCodes CIVDM1027I_COMMAND_LINE_USAGE;
  
  public static IloServiceMessageCodes CIVDM1028E_NoDeploymentSettings;
  public static IloServiceMessageCodesWithRC CIVDM1029E_InvalidCmdLineArg;
  public static final int CIVDM1029E_InvalidCmdLineArg_RC = 1;
  public static IloServiceMessageCodes CIVDM1030E_CannotReadXML;
  public static IloServiceMessageCodes CIVDM1031E_XMLWriteIOException;
  public static IloServiceMessageCodes CIVDM1032E_UnsupportedDBType;
  
  public static IloServiceMessageCodes CIVDM1033E_UpdateManifest;
  public static IloServiceMessageCodes CIVDM1034E_FindingFilesToPackage;
  public static IloServiceMessageCodes CIVDM1035E_ComputingChecksum;
  public static IloServiceMessageCodes CIVDM1036E_ParseConfiguration;
  public static IloServiceMessageCodes CIVDM1037E_CannotWriteSettings;
  
  public static IloServiceMessageCodes CIVDM1038E_CannotFindSettings;
  public static IloServiceMessageCodesWithRC CIVDM1039E_CannotCreateTempDir;
  public static final int CIVDM1039E_CannotCreateTempDir_RC = 5;
  public static IloServiceMessageCodes CIVDM1040E_CannotReadDeploymentSettings;
  public static IloServiceMessageCodes CIVDM1041E_CannotExtractFromODMAppFile;
  public static IloServiceMessageCodes CIVDM1042E_CannotCreateArchive;
  
  public static IloServiceMessageCodes CIVDM1043E_CannotDeployArchive;
  public static IloServiceMessageCodes CIVDM1044E_CannotWriteOdmApp;
  public static IloServiceMessageCodes CIVDM1045E_OdmAppNotDeployedOnServer;
  public static IloServiceMessageCodes CIVDM1046E_UnknownDatabaseType;
  public static IloServiceMessageCodes CIVDM1047E_EnterpriseModeNotEnabled;
  
  public static IloServiceMessageCodesWithRC CIVDM1048E_ServerNotEnabled;
  public static final int CIVDM1048E_ServerNotEnabled_RC = 9;
  public static IloServiceMessageCodes CIVDM1049E_InvalidDeploymentSetting;
  public static IloServiceMessageCodes CIVDM1050E_InvalidServerURL;
  public static IloServiceMessageCodes CIVDM1051E_NotImplemented;
  public static IloServiceMessageCodes CIVDM1052E_ServerConnectionError;
  public static IloServiceMessageCodes CIVDM1053E_SettingsServerMismatch;
  public static IloServiceMessageCodes CIVDM1054E_DeploymentException;
  
  public static IloServiceMessageCodes CIVDM1055E_CannotParseRelationalModel;
  public static IloServiceMessageCodes CIVDM1056E_CannotRemoveLastSettings;
  public static IloServiceMessageCodes CIVDM1057E_DuplicateSettingsName;
  public static IloServiceMessageCodes CIVDM1058W_InvalidSettingsName;
  public static IloServiceMessageCodes CIVDM1059E_CannotSetUseridWithSchema;
  
  public static IloServiceMessageCodes CIVDM1060E_OptionRequiresValue;
  public static IloServiceMessageCodesWithRC CIVDM1061E_PrereqOptionMustBeSetBefore;
  public static final int CIVDM1061E_PrereqOptionMustBeSetBefore_RC = 12;
  public static IloServiceMessageCodes CIVDM1062I_Option;
  public static IloServiceMessageCodesWithRC CIVDM1063E_MissingArgsForOption;
  public static final int CIVDM1063E_MissingArgsForOption_RC = 7;
  public static IloServiceMessageCodes CIVDM1064I_SetupServer;
  public static IloServiceMessageCodes CIVDM1065I_SetupRepository;
  public static IloServiceMessageCodes CIVDM1066I_CreatingSchema;
  public static IloServiceMessageCodes CIVDM1067I_SetupDBUser;  
  public static IloServiceMessageCodes CIVDM1068E_IncompatibleOption;
  
  public static IloServiceMessageCodes CIVDM1069E_DerivedCycles;
  public static IloServiceMessageCodes CIVDM1070E_Forbidden;
  public static IloServiceMessageCodes CIVDM1071E_MissingUserInfo;
  public static IloServiceMessageCodes CIVDM1072E_InvalidUserInfo;
  public static IloServiceMessageCodes CIVDM1073W_AutoAcceptCertificate;
  
  public static IloServiceMessageCodes CIVDM1074W_UsingSystemCredAsAdmin;
  public static IloServiceMessageCodes CIVDM1075E_MissingSystemCredentials;
  
  public static IloMessageCode CIVDM1076I_Opt_odmeProjectDir;
  public static IloMessageCode CIVDM1077I_Opt_oplProjectDir;
  public static IloMessageCode CIVDM1078I_Opt_odmApp;
  public static IloMessageCode CIVDM1079I_Opt_odmAppOutput;
  public static IloMessageCode CIVDM1080I_Opt_settingFilePathOrName;
  
  public static IloMessageCode CIVDM1081I_Opt_deployProduction;
  public static IloMessageCode CIVDM1082I_Opt_databaseType;
  public static IloMessageCode CIVDM1083I_Opt_databaseHost;
  public static IloMessageCode CIVDM1084I_Opt_databasePort;
  public static IloMessageCode CIVDM1085I_Opt_databaseInstance;
  
  public static IloMessageCode CIVDM1086I_Opt_databaseSchema;
  public static IloMessageCode CIVDM1087I_Opt_databaseUser;
  public static IloMessageCode CIVDM1088I_Opt_databasePassword;
  public static IloMessageCode CIVDM1089I_Opt_createSchema;
  public static IloMessageCode CIVDM1090I_Opt_dbAdminuser;
  
  public static IloMessageCode CIVDM1091I_Opt_dbAdminPassword;
  public static IloMessageCode CIVDM1092I_Opt_odmeAdminUser;
  public static IloMessageCode CIVDM1093I_Opt_odmeAdminPassword;
  public static IloMessageCode CIVDM1094I_Opt_odmeSystemUser;
  public static IloMessageCode CIVDM1095I_Opt_odmeSystemPassword;
  
  public static IloMessageCode CIVDM1096I_Opt_odmeServerURL;
  public static IloMessageCode CIVDM1097I_Opt_useOptimServer;
  public static IloMessageCode CIVDM1098I_Opt_useDataServer;
  public static IloMessageCode CIVDM1099I_Opt_noServerDeploy;
  public static IloMessageCode CIVDM1100I_Opt_noLocal;
  
  public static IloMessageCode CIVDM1101I_Opt_keepTemp;
  public static IloMessageCode CIVDM1102I_Opt_unDeployServer;
  public static IloMessageCode CIVDM1103I_Opt_info;
  public static IloMessageCode CIVDM1104I_Opt_listServer;
  public static IloMessageCode CIVDM1105I_Opt_installVerificationTest;
  
  public static IloMessageCode CIVDM1106I_Opt_Help;
  public static IloMessageCode CIVDM1107I_Opt_Verbose;
  public static IloMessageCode CIVDM1108I_Opt_ExtendedHelp;
  public static IloMessageCode CIVDM1109I_Opt_autoAcceptCertificate;
  public static IloMessageCode CIVDM1110I_Opt_displayCertificate;
  
  public static IloServiceMessageCodes CIVDM1111I_CertificateInfo;
  
  public static IloServiceMessageCodesWithRC CIVDM1112E_specified_file_does_not_exist;
  public static final int CIVDM1112E_specified_file_does_not_exist_RC = 14;
  public static IloServiceMessageCodesWithRC CIVDM1113E_file_should_be_dir;
  public static final int CIVDM1113E_file_should_be_dir_RC = 15;
  public static IloServiceMessageCodesWithRC CIVDM1114E_file_should_be_file;
  public static final int CIVDM1114E_file_should_be_file_RC = 16;

  public static IloServiceMessageCodes CIVDM1115I_rcHelp;
  /**
   * Its severity letter is I, but its RC of 1 comes from its _RC field because the subclass getRC
   * ignores severity. It shares RC 1 with CIVDM1029E_InvalidCmdLineArg, so rcCodesSet, ordered by
   * RC alone, keeps only one of the two for help to list.
   */
  public static IloServiceMessageCodesWithRC CIVDM1116I_No_Arguments_Provided;
  public static int CIVDM1116I_No_Arguments_Provided_RC = 1;
  
  public static IloServiceMessageCodesWithRC CIVDM1117E_Unspecified_Deployment_Exception;
  /**
   * The base getRC returns this same value for every ERROR, WARNING or UNKNOWN code that has no RC
   * of its own.
   */
  public static final int CIVDM1117E_Unspecified_Deployment_Exception_RC = 99;
  
  public static IloServiceMessageCodes CIVDM1118I_Solve_Status_Success;
  public static IloServiceMessageCodesWithRC CIVDM1119W_Solve_Status_No_Solution;
  public static final int CIVDM1119W_Solve_Status_No_Solution_RC = 20;
  public static IloServiceMessageCodesWithRC CIVDM1120W_Solve_Status_Aborted;
  public static final int CIVDM1120W_Solve_Status_Aborted_RC = 21;
  public static IloServiceMessageCodes CIVDM1121I_Solve_Submitting;
  public static IloServiceMessageCodes CIVDM1122I_Solve_SubmitedToQueue;
  public static IloServiceMessageCodes CIVDM1123I_Solve_Started;
  public static IloServiceMessageCodes CIVDM1124I_Solve_Progress;
  public static IloServiceMessageCodes CIVDM1125I_Solve_Completed;
  public static IloServiceMessageCodes CIVDM1126I_Solve_Canceled;
  public static IloServiceMessageCodes CIVDM1127I_Solve_CanceledByOtherUser;
  public static IloServiceMessageCodes CIVDM1128I_Opt_saveCertificate;
  public static IloServiceMessageCodes CIVDM1129I_Opt_loadCertificate;
  public static IloServiceMessageCodes CIVDM1130I_Opt_databaseJDBCURL;
  
  public static IloMessageCode CIVDM1131I_Opt_GenOpts;
  
  /** Must come after all the code fields and their RC fields, as it fills them in. */
  private static IloMessageCode.Cache _cache = IloServiceMessageCodesWithRC.initializeCodesAndRCs(
      IloServiceMessageCodes.class, ILOG_ODM_SERVICE_LOGGER);

  /**
   * The RC is derived from the name's severity letter: CIVDM1062I_Option gives INFO and so 0,
   * while CIVDM1010E_directory_does_not_exist gives ERROR and so 99. IloServiceMessageCodesWithRC
   * overrides this with its stored value.
   */
  public int getRC() {
    switch (getSeverity()) {
    case INFO:
    case FINE:
      return RC_OK;

    default: // ERROR, WARNING or UNKNOWN
      return CIVDM1117E_Unspecified_Deployment_Exception_RC;
    }
  }
  
  public enum Severity { INFO, WARNING, ERROR, FINE, UNKNOWN }
  public final Severity getSeverity() {
    // For a name in the documented pattern, index 9 is the letter right after the five-letter
    // prefix and four digits: CIVDM1058W_InvalidSettingsName gives W and so WARNING. Any other
    // letter gives UNKNOWN, and a name shorter than ten characters makes charAt throw
    // StringIndexOutOfBoundsException.
    switch (name().charAt(9)) {
    case 'I': return Severity.INFO;
    case 'W': return Severity.WARNING;
    case 'E': return Severity.ERROR;
    case 'F': return Severity.FINE;
    default:  return Severity.UNKNOWN;
    }
  }

  /** This class is a message code with a specific RC. The RC is read from the static int field
   * named after the code followed by the suffix "_RC":
   * <br><code>CIVDM1029E_InvalidCmdLineArg_RC</code> sets the RC of <code>CIVDM1029E_InvalidCmdLineArg</code>.
   */
  public static class IloServiceMessageCodesWithRC extends IloServiceMessageCodes
  implements Comparable<IloServiceMessageCodesWithRC> {
    /**
     * Holds -1 until initializeRCs copies in the matching _RC value; a code the scan never reaches
     * keeps -1.
     */
    private int _rc = -1;

    @Override
    public int getRC() {
      return _rc;
    }
    
    /**
     * Logs with the given parameters, then returns the RC, so a caller can log and return the
     * code's RC in one statement.
     */
    public int logRC(Object... parameters) {
      log(parameters);
      return getRC();
    }

    /** Used to compare by RC values */
    public int compareTo(IloServiceMessageCodesWithRC o) {      
      // Orders by ascending RC, with null counted as RC -1: a code with RC 8 compared to null
      // gives 9. Two codes with equal RC compare as 0, which the TreeSet in rcCodesSet treats as
      // one element.
      return getRC() - (o == null ? -1 : o.getRC());
    }

    /** Initializes the message codes, then reads the RC values of the codes that have one. */
    private static IloMessageCode.Cache initializeCodesAndRCs(
        Class<IloServiceMessageCodes> clazz,
        String loggerName) {
        // initializeRCs skips fields that are still null, so it must run after this inherited step
        // has set the code fields.
        IloMessageCode.Cache cache = IloMessageCode.initializeCodes(IloServiceMessageCodes.class, loggerName);
        initializeRCs(clazz);
        return cache;
    }

    /** Gather all the code with RC. */
    private static void initializeRCs(Class<IloServiceMessageCodes> clazz) {
      // getDeclaredFields returns fields in no guaranteed order, so which of two equal-RC codes
      // ends up in rcCodesSet is not fixed.
      for (Field field : clazz.getDeclaredFields()) {
        Class<?> fieldType = field.getType();
        // Selects static fields whose declared type is IloServiceMessageCodesWithRC or a subtype.
        // The int _RC fields and fields declared as IloServiceMessageCodes or IloMessageCode are
        // passed over.
        if (Modifier.isStatic(field.getModifiers())
            && IloServiceMessageCodesWithRC.class.isAssignableFrom(fieldType)) {
          try {
            IloServiceMessageCodesWithRC code = (IloServiceMessageCodesWithRC) field.get(null);
            if (code != null) {              
              String rcFieldName = field.getName()+"_RC";
              // getField finds only public fields, so a missing or non-public _RC field throws
              // NoSuchFieldException, which the catch below wraps.
              Field rcField = clazz.getField(rcFieldName);
              Class<?> rcFieldType = rcField.getType();
              // The RC field must be a static primitive int; a static Integer or long field, for
              // example, is refused with InvalidClassException.
              if (   Modifier.isStatic(rcField.getModifiers())
                  && rcFieldType.isPrimitive()
                  && rcFieldType.getName().equals("int")) {
                code._rc = rcField.getInt(null);
                // The add goes through compareTo, so a code whose RC equals one already in the set
                // is not added.
                rcCodesSet.add(code);
              } else {
                throw new InvalidClassException(IloServiceMessageCodesWithRC.class.getCanonicalName(),
                    "Missing or non-static or non-int field '"+rcFieldName+"'");
              }
            }
          } catch (Exception e) {
            // Every failure, InvalidClassException and reflection errors alike, becomes an
            // unchecked RuntimeException. Thrown during class initialization, it surfaces as
            // ExceptionInInitializerError.
            throw new RuntimeException(e);
          }
        }
      }      
    }
  
    /** SUbset of message codes with RC */
    private static SortedSet<IloServiceMessageCodesWithRC> rcCodesSet = new TreeSet<IloServiceMessageCodesWithRC>(); 

    /** Output a list of all the RC */
    public static void help(boolean extended) {
      // Iterates in ascending RC order. substring(0, 10) keeps the prefix, number and severity
      // letter, so CIVDM1048E_ServerNotEnabled is listed as CIVDM1048E with RC 9. In extended
      // mode, the code's resource text follows a colon.
      for (IloServiceMessageCodesWithRC msgCode : rcCodesSet) {
        CIVDM1115I_rcHelp.log(msgCode.getRC(), msgCode.name().substring(0, 10),
           (extended ? ": "+msgCode.getResourceValue() : ""));
      }
    }

    @Override
    public String toString() {
      // Shows the RC next to the name, e.g. CIVDM1008E_wrong_file_name [rc: 4], while plain codes
      // print only their name.
      return name() + " [rc: " + getRC() + "]";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <E extends Exception> IloServiceMessageCodesWithRC getRCOrRethrow(
        E exception) throws E {
      // Codes with an RC never rethrow: the exception is dropped and this code is returned so the
      // caller can use its RC.
      return this;
    }

    /** Logs the message of the exception at the level of this code, and returns the RC. */
    public int logExc(Exception exc) {
      // Passes only the exception's localized message string, at this code's level and to its
      // logger, then returns the RC. A null exception makes getLocalizedMessage throw
      // NullPointerException.
      IloOdmsLogger.getLogger(getLoggerName())
        .log(getLevel(), exc.getLocalizedMessage());
      return getRC();
    }
  }
  
  @Override
  protected IloMessageCode.Cache getCache() {
      // Hands the inherited code machinery the cache built by the static initializer.
      return _cache;
  }

  @Override
  public String toString() {
      return name();
  }

  /*
   * Exceptions bound to a message code.
   */
  
  public class IllegalArgumentException
  extends java.lang.IllegalArgumentException {

    /**
     * Non-static inner class, so it is created from a code instance, which supplies both the
     * message text and the logging.
     */
    public IllegalArgumentException(Object... parameters) {
      super(extractMessage(parameters));
      // Logging happens at construction, so the message is recorded even if the exception is never
      // thrown.
      log(parameters);
    }
    
    public IllegalArgumentException(java.lang.IllegalArgumentException cause, Object... parameters) {
      super(extractMessage(parameters), cause);
      // Same as above, but the cause is passed to log as well.
      log(cause, parameters);
    }
    
    public IloServiceMessageCodes getMessageCode() {
      // The qualified this returns the enclosing code the exception was created from.
      return IloServiceMessageCodes.this;
    }    
  }

  public class DeploymentException
  extends IloDeploymentException {
  
    public DeploymentException(Object... parameters) {
      // Unlike IllegalArgumentException above, constructing this does not log; only the message is
      // built from the parameters.
      super(extractMessage(parameters));
    }
  
    public DeploymentException(Throwable cause, Object... parameters) {
      super(extractMessage(parameters), cause);
    }
  
    public IloServiceMessageCodesWithRC getRCOrRethrow() throws DeploymentException {
      // If the enclosing code is an IloServiceMessageCodesWithRC, that code is returned for its
      // RC; otherwise this exception is thrown again.
      return IloServiceMessageCodes.this.getRCOrRethrow(this);
    }        
    
    public IloServiceMessageCodes getMessageCode() {
      return IloServiceMessageCodes.this;
    }    
  }

  /** When the first parameter is an integer, replace it by the name of the method found
   * at that level of the caller stack.
   * @param parameters log parameters.
   */
  public static Object[] callerMethod(Object... parameters) {
    // The array is changed in place and returned, so the caller's varargs array also holds the
    // method name afterwards. Without a leading Integer, the parameters pass through unchanged.
    if (parameters != null && parameters.length > 0 && parameters[0] instanceof Integer) {
      // Adding 2 skips both callerMethod frames. From the constructors below with a leading 0,
      // callerMethod(2) reads stack index 3: 0 is callerMethod(int), 1 this method, 2 the
      // exception constructor, 3 the method that created the exception.
      parameters[0] = callerMethod(((Integer)parameters[0]) + 2); // 1 being this method, 2 being where 'callerMethod' was called from.
    }
    return parameters;
  }
  
  /** Rethrows the exception; codes with an RC return themselves instead. */
  public <E extends Exception> IloServiceMessageCodesWithRC getRCOrRethrow(E exception) throws E {
    // Base codes carry no RC to return, so the given exception is thrown unchanged; the type
    // parameter E keeps the exception's checked type for callers.
    throw exception;
  }

  public static String callerMethod(int callerLevel) {
    // Index 0 of the new trace is this method, so callerMethod(0) called from a method m returns
    // m's name, and each level adds one frame above m. A trace that is too short gives null; the
    // JVM may also omit frames, which shifts the result.
    StackTraceElement[] stack = new Throwable().getStackTrace();
    if (stack.length > callerLevel + 1)
      return stack[callerLevel + 1].getMethodName();
    else return null;
  }
  
  public class DeploymentExceptionWithCallerMethod
  extends DeploymentException {

    private static final long serialVersionUID = -6784119211272481348L;

    public DeploymentExceptionWithCallerMethod(Object... parameters) {
      // A leading Integer n in the parameters is replaced by the name of the method n frames above
      // the one that created this exception, before the message is built.
      super(callerMethod(parameters));
    }

    public DeploymentExceptionWithCallerMethod(Throwable cause, Object... parameters) {
      super(cause, callerMethod(parameters));
    }
  }
  
  public class DeploymentIOException extends DeploymentException {

    private static final long serialVersionUID = -4939368264281931452L;

    public DeploymentIOException(IOException cause, Object... parameters) {
      // The varargs constructor takes no cause, so the IOException is attached afterwards with
      // initCause.
      super(parameters);
      initCause(cause);
    }
  }
  
  public class DeploymentSecurityException extends DeploymentException {

    private static final long serialVersionUID = 5677510954433651219L;

    public DeploymentSecurityException(GeneralSecurityException cause) {
      // Casting to Object leaves only the (Object...) constructor applicable, so the exception
      // becomes the single message parameter rather than the cause; initCause then sets the cause.
      super((Object) cause);
      initCause(cause);
    }
  }

  /**
   * Returns the converted exception rather than throwing it, so the caller must throw the result;
   * only exceptions that cannot be converted are thrown from here.
   */
  public DeploymentException handleRTE(RuntimeException rtExc, Object... parameters) {

    Throwable cause;
    // Look for an 'IOException' cause anywhere in the causes
    for (cause = rtExc.getCause();
         cause != null && ! (cause instanceof IOException);
         cause = cause.getCause()) { ; }
    // An IOException anywhere in the cause chain takes priority: a RuntimeException wrapping
    // another exception that wraps an IOException still yields a DeploymentIOException with that
    // IOException as cause.
    if (cause instanceof IOException) return new DeploymentIOException((IOException) cause, parameters);
    
    cause = rtExc.getCause();
    // Otherwise only the direct cause is checked. rtExc must be exactly RuntimeException, not a
    // subclass; its cause must be an Exception rather than an Error; and both must carry the same
    // message.
    if (   rtExc.getClass().equals(RuntimeException.class)
        && cause instanceof Exception
        && rtExc.getMessage().equals(cause.getMessage())) {
      // The wrapping RuntimeException is dropped and its cause becomes the deployment exception's
      // cause; any other runtime exception propagates unchanged.
      return new DeploymentException(cause, parameters);
    } else throw rtExc;
  }  
}
