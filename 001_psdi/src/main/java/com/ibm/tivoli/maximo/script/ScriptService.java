package com.ibm.tivoli.maximo.script;

import com.ibm.ism.script.autoscript.AutoScriptTestContext;
import com.ibm.tivoli.maximo.interaction.process.InteractionProcesser;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.InvokeChannelCache;
import psdi.iface.mic.MicUtil;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.iface.router.RouterHandler;
import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.workflow.WorkFlowService;

/**
 * Script Service exposes Maximo operations to automation scripts.
 */
public class ScriptService {
    
    /**
     * Name of the script
     */
    protected String scriptName;

    /**
     * Name of the Launch Point
     */
    protected String launchPointName;

    /**
     * The current Mbo
     */
    protected Mbo mbo = null;

    /**
     * Logger for this script
     */
    protected MXLogger logger;
    
    /**
     * Script Info record
     */
    protected ScriptInfo scriptInfo;
    
    /**
     * Identifies this script and launch point pair
     */
    protected String instanceId = null;

    /**
     * instanceId is "scriptName.launchPointName", for example "MYSCRIPT.MYLP". yncerror and
     * yncuserinput both key the dialog answer on it, so it must not change between raising the
     * dialog and reading the reply.
     */
    public ScriptService(String scriptName, String launchPointName, Mbo mbo) {
        this.mbo = mbo;
        this.scriptName = scriptName;
        this.launchPointName = launchPointName;
        this.instanceId = scriptName+"."+launchPointName;
        // scriptInfo holds whatever the cache returns for this name. log() reads its log level on
        // every call outside the test context.
        this.scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
        // Each script logs under its own category below "maximo.script", so one script's logging
        // can be turned on alone.
        logger = MXLoggerFactory.getLogger("maximo.script."+scriptName);        
    }

    /**
     * Get the given script name
     * @return
     */
    public String getScriptName() {
        return scriptName;
    }

    /**
     * Get the given Mbo instance
     * @return
     */
    public Mbo getMbo() {
        return mbo;
    }

    /**
     * Return the name of the given mbo
     * @return
     */
    public String getMboName() {
        return mbo == null ? null : mbo.getName();
    }
    
    /**
     * Makes an HTTP connection to the given url and performs an HTTP GET.
     * Returns the result as a string and throws an MXException for any errors
     * 
     * @param url
     * @return
     * @throws MXException
     */
    public String httpget(String url) throws MXException {
        // The response is decoded with the JVM default charset, not UTF-8 as in httppost.
        return new String(httpgetasbytes(url,null,null));
    }
    
    /**
     * Makes an HTTP connection to the given url and performs an HTTP POST.
     * Returns the result as a string and throws an MXException for any errors
     * 
     * @param url
     * @param data
     * @return
     * @throws MXException
     */
    public String httppost(String url,String data) throws MXException {
        return httppost(url,null,null,data);
    }
    
    /**
     * Makes an HTTP connection to the given url and performs an HTTP GET.
     * Returns the result as a string and throws an MXException for any errors.
     * This overload allows basic authentication to be established.
     * 
     * @param url
     * @param username
     * @param password
     * @return
     * @throws MXException
     */
    public String httpget(String url, String username, String password) throws MXException {
        return new String(httpgetasbytes(url,username,password));
    }
    
    /**
     * Makes an HTTP connection to the given url and performs an HTTP POST.
     * Returns the result as a string and throws an MXException for any errors.
     * This overload allows basic authentication to be established.
     * 
     * @param url
     * @param username
     * @param password
     * @param data
     * @return
     * @throws MXException
     */
    public String httppost(String url,String username, String password, String data) throws MXException {
        try {
            // The body is encoded and the reply decoded as UTF-8. A null data throws
            // NullPointerException. UTF-8 is a charset every Java runtime must support, so the
            // catch below is not reached for it.
            return new String(httppostasbytes(url,username,password,data.getBytes("utf-8")),"utf-8");
        } catch(java.io.UnsupportedEncodingException e) {
            throw new MXApplicationException("script","posterror",e);
        }
    }
    /**
     * Makes an HTTP connection to the given url and performs an HTTP POST.
     * Returns the result as a byte array and throws MXException for any errors.
     * This overload allows basic authentication to be established.
     * This overload also allows the binary data to be send in the post action
     * 
     * 
     * @param url
     * @param username
     * @param password
     * @param data
     * @return
     * @throws MXException
     */
    public byte[] httppostasbytes(String url,String username, String password, byte[] data) throws MXException {
        // A new handler is made per call, so no connection settings carry over between calls.
        HTTPHandler handler = new HTTPHandler();
        Map metaData = new HashMap();
        metaData.put("URL",url);
        metaData.put("HTTPMETHOD","POST");
        // Basic authentication is set only when a username is given. A null password is still
        // passed along with a non-null username.
        if (username != null) {
            metaData.put("USERNAME",username);
            metaData.put("PASSWORD",password);
        }
        return handler.invoke(metaData,data);
    }
    
    /**
     * Makes an HTTP connection to the given url and performs an HTTP GET.
     * Returns the result as a byte array and throws an MXException for any errors.
     * This overload allows basic authentication to be established.
     * 
     * @param url
     * @param username
     * @param password
     * @return
     * @throws MXException
     */
    public byte[] httpgetasbytes(String url,String username, String password) throws MXException {
        HTTPHandler handler = new HTTPHandler();
        Map metaData = new HashMap();
        metaData.put("URL",url);
        metaData.put("HTTPMETHOD","GET");
        if (username != null) {
            metaData.put("USERNAME",username);
            metaData.put("PASSWORD",password);
        }
        // A GET sends no body, so null is passed as the data.
        return handler.invoke(metaData,null);
    }
    
    /**
     * Invokes the given mif endpoint with string data.
     * 
     * @param endPointName
     * @param metaData
     * @param data
     * @return
     * @throws MXException
     */
    public String invokeEndpoint(String endPointName, Map<String,String> metaData, String data) throws MXException {
        RouterHandler rh = Router.getHandler(endPointName);
        try {
            // The string is sent as UTF-8 bytes, and a null data throws NullPointerException. An
            // empty reply from the endpoint comes back as null rather than an empty string.
            byte data_from_ep[] = rh.invoke(metaData,data.getBytes("utf-8"));
            if (data_from_ep == null) {
                return null;
            }
            return new String(data_from_ep,"utf-8");
        } catch(java.io.UnsupportedEncodingException e) {
            throw new MXApplicationException("script","endpointerror",e);
        }
    }
    /**
     * Invokes the given mif endpoint with byte array data and returns a byte array.
     * 
     * @param endPointName
     * @param metaData
     * @param data
     * @return
     * @throws MXException
     */
    public byte[] invokeEndpoint(String endPointName, Map<String,String> metaData, byte[] data) throws MXException {
        RouterHandler rh = Router.getHandler(endPointName);
        // The bytes go in and come out unchanged, with no charset conversion.
        return rh.invoke(metaData,data);
    }

    /**
     * Log method that logs to the AS script log
     * 
     * @param logMsg - The string to log
     */
    public void log(String logMsg) {
        //
        // When running under the AutoScript test context the message
        // goes to the test log instead of the script logger.
        //
        if ( AutoScriptTestContext.getCurrentContext() != null ) {
            AutoScriptTestContext.getCurrentContext().setLog(logMsg);
            return;
        }
        // This follows the script's own log-level setting: debug when it is set to debug, info
        // otherwise.
        if(scriptInfo.isLogLevelDebug()){
        	logger.debug(logMsg);
        } else{
        	logger.info(logMsg);
        }        
    }

    /**
     * Script log for debug level errors
     * 
     * @param logMsg
     */
    public void log_debug(String logMsg) {
        // The log_* methods go straight to the script logger and ignore any AutoScript test
        // context; only log and logError check it.
        logger.debug(logMsg);
    }

    /**
     * Script log for debug level errors
     * 
     * @param logMsg
     * @param t
     */
    public void log_debug(String logMsg, Throwable t) {
        logger.debug(logMsg,t);
    }

    /**
     * Script log for info level errors
     * 
     * @param logMsg
     */
    public void log_info(String logMsg) {
        logger.info(logMsg);
    }

    /**
     * Script log for info level errors
     * 
     * @param logMsg
     * @param t
     */
    public void log_info(String logMsg, Throwable t) {
        logger.info(logMsg,t);
    }


    /**
     * Script log for warn level errors
     * 
     * @param logMsg
     */
    public void log_warn(String logMsg) {
        logger.warn(logMsg);
    }

    /**
     * Script log for warn level errors
     * 
     * @param logMsg
     * @param t
     */
    public void log_warn(String logMsg, Throwable t) {
        logger.warn(logMsg,t);
    }
    
    

    /**
     * Script log for error level errors
     * 
     * @param logMsg
     */
    public void log_error(String logMsg) {
        logger.error(logMsg);
    }

    /**
     * Script log for error level errors
     * 
     * @param logMsg
     * @param t
     */
    public void log_error(String logMsg, Throwable t) {
        logger.error(logMsg,t);
    }

    
    /**
     * Script log for fatal level errors
     * 
     * @param logMsg
     */
    public void log_fatal(String logMsg) {
        logger.fatal(logMsg);
    }

    /**
     * Script log for fatal level errors
     * 
     * @param logMsg
     * @param t
     */
    public void log_fatal(String logMsg, Throwable t) {
        logger.fatal(logMsg,t);
    }
    
    /**
     * Process the named wsinteraction on the given Mbo
     */
    public void wsinteraction(String interactionName) throws RemoteException, MXException {
        // A new processor is built per call, and it acts on the current mbo.
        InteractionProcesser processor = new InteractionProcesser(interactionName);
        processor.processInteraction(mbo);
    }

    /**
     * Logs an error message, or writes it to the test log when running
     * under the AutoScript test context.
     * @param logMsg
     */
    public void logError(String logMsg) {
        // Outside a test context this always logs at error level, whatever the script's log-level
        // setting.
        if ( AutoScriptTestContext.getCurrentContext() != null ) {
            AutoScriptTestContext.getCurrentContext().setLog(logMsg);
            return;
        }
        logger.error(logMsg);
    }

    /**
     * Throws a yes/No/Cancel exception so that a message
     * dialog can ask the user for a choice.
     * 
     * @param group - The message group to use
     * @param key - The message key within the group to use
     * @param params - The additional params for the message
     */
    public void yncerror(String group, String key, String[] params) throws MXException { 
        // instanceId ties the dialog to this script and launch point, so that yncuserinput can
        // find the user's answer.
        throw new MXApplicationYesNoCancelException(instanceId,group, key, params);
    }

    /**
     * Throws a yes/No/Cancel exception so that a message
     * dialog can ask the user for a choice.
     * 
     * @param group - The message group to use
     * @param key - The message key within the group to use
     */
    public void yncerror(String group, String key) throws MXException {
        throw new MXApplicationYesNoCancelException(instanceId,group, key);
    }

    /**
     * An exception that is designed to break out and say skip this transaction
     * rather than indicate failure
     */
    public void raiseSkipTransaction() throws MXException {
        // The doc comment says this "iface" SKIP_TRANSACTION message means skip the transaction
        // rather than fail.
        throw new MXApplicationException("iface","SKIP_TRANSACTION");
    }
    
    /**
     * Values returned by yncuserinput
     */
    public static final int YNC_NULL = -1;
    /**
     * Apart from YNC_NULL, each choice is a distinct power of two: 2, 4, 8, 16.
     */
    public static final int YNC_YES = 8;
    public static final int YNC_NO = 16;
    public static final int YNC_OK = 2;
    public static final int YNC_CANCEL = 4;
    
    /**
     * Returns the number associated with the user's choice as
     * a result of a yes/no/cancel raised by yncerror.
     * Returns YNC_NULL if the server could not be reached.
     */
    public int yncuserinput () {
        try{
            // When there is no current mbo, null user info is passed.
            return MXApplicationYesNoCancelException.getUserInput(instanceId,MXServer.getMXServer(),mbo !=null ? mbo.getUserInfo():null);
        } catch (RemoteException r) {
            // A RemoteException is printed and not thrown, so the script only sees YNC_NULL.
            r.printStackTrace();
            return ScriptService.YNC_NULL;
        }
   }  

    /**
     * Gets a property through MicUtil
     * 
     * @param propName
     * @return
     */
    public String getProperty(String propName) {
        return MicUtil.getProperty(propName);
    }
    

    /**
     * Gets a named logger to use within scripts
     * 
     * @param loggerName
     * @return
     */
    public MXLogger getLogger(String loggerName) {
    	// The name is used as given, without the "maximo.script." prefix that the script's own
    	// logger has.
    	return MXLoggerFactory.getLogger(loggerName);
    }

    /**
     * Throw an MX error
     * 
     * @param group     - The group in which msg can be found
     * @param key       - The key in avail to be displayed
     * @param params    - array of substitution parameters if there are any
     * @throws MXException
     */
    public void error(String group, String key, String[] params) throws MXException {
        throw new MXApplicationException(group,key,params);
    }

    /**
     * Sets a warning message on the current MboSet
     * @param warnGrpVal     - The group in which msg can be found
     * @param warnKeyVal     - The key in avail to be displayed
     * @param warnparams     - array of substitution parameters if there are any
     */
    public void setWarning(String warnGrpVal,String warnKeyVal,String[] warnparams) {
    	try {
    		// A null or empty params array uses the two-argument constructor, so no substitution
    		// parameters are passed.
    		if(warnparams == null || warnparams.length == 0) { 
			    mbo.getThisMboSet().addWarning(new MXApplicationException(warnGrpVal,warnKeyVal));
    		}
    		else {
			    mbo.getThisMboSet().addWarning(new MXApplicationException(warnGrpVal,warnKeyVal,warnparams));
    		}
    	} catch(RemoteException re) {
            // A RemoteException is only logged, so the warning is dropped and the script goes on.
            logger.error(re.getMessage(),re);
    	}
    }    
    
    /**
     * Throw an MX error
     * 
     * @param group     - The group in which msg can be found
     * @param key       - The key in avail to be displayed
     * @throws MXException
     */
    public void error(String group, String key) throws MXException {
        throw new MXApplicationException(group,key);
    }

    /**
     * Invokes the given channel on the current Mbo - this mbo is used
     * for both the source and dest mbo.
     * 
     * @param channelName
     * @throws MXException
     * @throws RemoteException
     */
    public void invokeChannel(String channelName) throws MXException, RemoteException
    {
        // The current mbo is passed as both source and destination, with null for the first and
        // last arguments.
        InvokeChannelCache.getInstance().getInvokeChannel(channelName).invoke(null,mbo,mbo,null);
    }

    /**
     * Invokes a workflow by name, rolling back the MboSet if it fails
     * @param wfName
     * @throws MXException
     * @throws RemoteException
     */
    public void invokeWorkflow(String wfName) throws MXException, RemoteException {
        WorkFlowService wfs = (WorkFlowService)MXServer.getMXServer().lookup("WORKFLOW");
        try {
            // The workflow name is upper-cased first, so "myflow" is started as "MYFLOW".
            wfs.initiateWorkflow(wfName.toUpperCase(), mbo);
        } catch (Exception e) {
            // Any failure rolls back the whole MboSet of the current mbo, and the exception is
            // then passed on to the caller.
            mbo.getThisMboSet().rollback();
            throw e;
        }
    }

    /**
     * Invokes a script by name - passing it the context
     * @param aScriptName
     * @throws MXException
     * @throws RemoteException
     */
    public void invokeScript(String aScriptName, Map<String,Object> context) throws MXException, RemoteException {
        // The cache is checked first, so an unknown name gives the "nosuchscript" message with the
        // name as its parameter. This local shadows the scriptInfo field.
        ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(aScriptName);
        if ( scriptInfo == null ) {
            String params[] = new String [] { aScriptName };
            throw new MXApplicationException("script","nosuchscript",params);
        }
        
        ScriptDriver scriptDriver = ScriptDriverFactory.getInstance().getScriptDriver(aScriptName);
        // The caller's map is passed in as it is, so any entries the run puts into it are visible
        // to the caller afterwards.
        scriptDriver.runScript(aScriptName,context);
    }
    
    /**
     * Invokes a script by name loading the current mbo in context
     * @param aScriptName
     * @throws MXException
     * @throws RemoteException
     */
    public Map<String,Object> invokeScript(String aScriptName) throws MXException, RemoteException {
        ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(aScriptName);
        if ( scriptInfo == null ) {
            String params[] = new String [] { aScriptName };
            throw new MXApplicationException("script","nosuchscript",params);
        }
        
        // The new context holds only "mbo". The same map is returned after the run, so the caller
        // reads whatever the script left in it.
        Map<String,Object> context = new HashMap<String,Object>();
        context.put("mbo",mbo);
        ScriptDriver scriptDriver = ScriptDriverFactory.getInstance().getScriptDriver(aScriptName);
        scriptDriver.runScript(aScriptName,context);
        return context;
    }
    
	

}
