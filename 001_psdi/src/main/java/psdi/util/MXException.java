package psdi.util;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.logging.FixedLoggers;

/**
 * MXException is the super class for all app-server and
 * client exceptions using the pattern where message
 * bundles are used to lookup messages from a database. This
 * pattern is implemented by using methods getErrorGroup()
 * and getErrorKey() to retrieve data that is used to
 * lookup an error message from a resource bundle.
 */
public abstract class MXException extends Exception {

    private String errorgroup;
    private String errorkey;
    // whether we are server-side or client-side controls whether we log stack trace when ctor is called
    private static boolean serverSide = false;
    // store detail throwable for later use
    public Throwable detail = null;
    // language to force on this error
    private String forcedlangCode = null;

	public Object[] params = null;

	
	/** If the condition that produced this exception is related to a particular attribute of
	 * an MBO, then this string contains a description of the attribute.
	 */
	private String errorAttr = null;
	private String errorObjectName = null;
	private String errorCorrelationId = null;
	
    /**
     * Private c'tor that should not be called, this is just a convenience
     * to avoid duplicating code, subclasses should call the constructors
     * that do not include the extra message parameter.
     */
    private MXException(String eg, String ek, String msg) {
        super(msg);
        errorgroup = eg.toLowerCase();
        errorkey = ek;
    }

    /**
     * Simple c'tor just passes args through to the full c'tor.
     * @param eg message bundle name
     * @param ek message key within that message bundle
     */
    public MXException(String eg, String ek) {
        // All public constructors end in the four-argument one, so each of them logs the new
        // exception.
        this(eg, ek, null, null);
    }

    /**
     * Simple c'tor just passes args through to the full c'tor.
     * @param eg message bundle name
     * @param ek message key within that message bundle
     */
    public MXException(String eg, String ek, Throwable t) {
        this(eg, ek, null, t);
    }

    /**
     * Simple c'tor just passes args through to the full c'tor.
     * @param eg message bundle name
     * @param ek message key within that message bundle
     */
    public MXException(String eg, String ek, Object[] params) {
        this(eg, ek, params, null);
    }

    /**
     * Super class for all app-server and
     * client exceptions using the pattern where message
     * bundles are used to lookup messages from a database. This
     * pattern is implemented by using methods getErrorGroup()
     * and getErrorKey() to retrieve data that is used to
     * lookup an error message from a resource bundle.
     * @param eg message bundle name
     * @param ek message key within that message bundle
     */
    public MXException( String eg, String ek, Object[] params, Throwable t ) {
        // The Throwable message is "group: key" with the group lowercased, e.g. ("System",
        // "nofeature") gives "system: nofeature"; eg must not be null.
        super( eg.toLowerCase() + ": " + ek, t );           // pass message as well as error group & key
        // The group is stored lowercased so that message lookups and equals match whatever case
        // the caller used.
        errorgroup = eg.toLowerCase();
        errorkey = ek;
		this.params = params;
		// Kept in detail as well as the standard cause, since getMessage and getDisplayMessage
		// read detail.
		this.detail = t;
		// Runs while a subclass constructor is still unfinished, so subclass fields such as an
		// identifier are not yet set when this is logged.
		log(this);
    }

    /**
     * Provide a way for us to determine whether we need to log when exceptions are
     * constructed.
     * @param v new value
     */
    public static void setServerSide( boolean v ) {
        serverSide = v;
    }

    /**
     * Have we been marked?
     * @return boolean
     */
    public static boolean isServerSide() {
        return serverSide;
    }

    protected static void log(Throwable t) {
        // Logs only when marked server side and debug is on; client-side construction never logs.
        if( serverSide && FixedLoggers.EXCEPTIONLOGGER.isDebugEnabled() ) {
            FixedLoggers.EXCEPTIONLOGGER.debug("Generated exception", t);
        }
    }

	public boolean hasParameters() {
		return params != null;
	}
	
	public boolean hasDetail() {
		return detail != null;
	}
	
    /** Get the exception that caused this exception to be thrown (if any) */
    public Throwable getDetail(){
    	return detail;
    }
    
    /**
     * @return any parameters for error message
     */
    public Object[] getParameters() {
        return params;
    }

    /**
     * @return Error message group that looked up to obtain message for the exception
     */
    public String getErrorGroup() {
        return errorgroup;
    }

    /**
     * @return Error message key that looked up to obtain message for the exception
     */
    public String getErrorKey() {
        return errorkey;
    }

    /**
     * A utility to check if this exception is related to the given
     * message group/key.
     *
     * @param errGroup the error group to test against
     * @param errKey the error key to test against
     * @return true if this exception related to the given group & key
     */
    public boolean equals(String errGroup, String errKey) {
        // The group is compared ignoring case and the key exactly; a null errGroup throws.
        return errGroup.equalsIgnoreCase(errorgroup) && errKey.equals(errorkey);
    }

    /**
     * We override this method so we can look up the error message in a message group
     * as well.
     * @return String get message assocd with key
     */
    public String getMessage() {
        String msg;
        try {
            // Looks the message up in the server message cache, filling in params when present.
            if (params == null) {
                msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage(errorgroup, errorkey).getMessage();
            } else {
                msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage(errorgroup, errorkey).getMessage(params);
            }

            if( detail != null) {
                // The cause's message goes on a new tab-indented line, in the server's base
                // language.
                msg += "\n\t"+MXExceptionMediator.getMessage( detail, MXServer.getMXServer().getBaseLang() );
            }
        } catch (Throwable t) {
            // Any failure, including no running server, falls back to "group#key", e.g.
            // "system#nofeature", without the detail text.
            msg = errorgroup + "#" + errorkey;
        }

        return msg;

    }

	/**
	 * @return the errorMeta
	 */
	public String getErrorAttr() {
		return errorAttr;
	}

	/**
	 * @param errorMeta the errorMeta to set
	 */
	public void setErrorAttr(String errorMeta) {
		this.errorAttr = errorMeta;
	}

	public String getErrorObjectName() {
		return errorObjectName;
	}

	public void setErrorObjectName(String errorObjectName) {
		this.errorObjectName = errorObjectName;
	}

	public String getErrorCorrelationId() {
		return errorCorrelationId;
	}

	public void setErrorCorrelationId(String errorCorrelationId) {
		this.errorCorrelationId = errorCorrelationId;
	}

	public String getDisplayMessage() {
        String msg;
        try {
            if (params == null) {
                // Looks up through Resolver instead of the server cache, and separates the detail
                // with a blank line instead of a tab.
                msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage();
            } else {
                msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage(params);
            }

            if( detail != null) {
                msg += "\n\n"+MXExceptionMediator.getMessage( detail, MXServer.getMXServer().getBaseLang() );
            }
        } catch (Throwable e) {
            msg = errorgroup + "#" + errorkey;
        }

        return msg;

	}

	public String getMessage(MboSetRemote remoteObj) throws MXException {
		try {
			// The remote set formats the message; a RemoteException is replaced by
			// system/remoteexception without the original attached.
			return remoteObj.getMessage(this);
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	/**
	 * @return the forcedlangCode
	 */
	public String getForcedLangCode() {
		return forcedlangCode;
	}

	/**
	 * @param langCode the forcedlangCode to set
	 */
	public void setForcedLangCode(String langCode) {
		this.forcedlangCode = langCode;
	}

}
