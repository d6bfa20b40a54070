/*
 * Extends a server description with admin credentials and a TLS trust manager, and runs deployment
 * operations against that server. The static open resolves credentials from the user info of an
 * https URL and picks the trust-all manager when the client reports auto-accept. It then strips
 * the URL and constructs the instance. Every operation goes through a DeploymentManager that is
 * created on first use and reused afterwards. The manager configures the web-service client with
 * the stripped URL, the trust manager and the credentials, and it turns IO and runtime failures
 * into message-coded deployment exceptions. Operations on one application first look it up by id
 * and version in a fresh list of deployed ODM applications.
 */
package ilog.odm.deployment.internal;

import static ilog.odm.service.IloServiceMessageCodes.CIVDM1003E_application_already_deployed;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1043E_CannotDeployArchive;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1045E_OdmAppNotDeployedOnServer;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1050E_InvalidServerURL;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1051E_NotImplemented;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1052E_ServerConnectionError;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1054E_DeploymentException;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1071E_MissingUserInfo;

import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.deployment.IloOdmApplication;
import ilog.odm.deployment.IloOdmApplicationKey;
import ilog.odm.service.IloServiceMessageCodes.DeploymentException;
import ilog.odm.utils.IloCredential;
import ilog.odms.applicationserver.deployment.ws.client.IloDeploymentManagerWebService;
import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.optimserver.deployment.IloApplicationAlreadyDeployedException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * Internal implementation class
 * 
 */
public class IloOdmServerImpl extends IloOdmServerDescImpl implements
        IloOdmServer {
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

    public static final X509TrustManager AUTO_ACCEPT_TRUSTMANAGER =
    			IloBaseManagerWebService.TRUST_ALL_CERTIFICATES;
    
    private final IloCredential _credentials;
    private final X509TrustManager _trustMgr;

    static IloOdmServerImpl open(URL serverURL, IloCredential adminCreds, X509TrustManager trustMgr) throws IloDeploymentException {
    	try {
	        // Credentials are read from the URL only when none were passed and the scheme is
	        // https, in any letter case. For http, user info in the URL is dropped without being
	        // read. An https URL without user info leaves adminCreds null, and
	        // getDeploymentManager later rejects it.
	        if (adminCreds == null && serverURL.getProtocol().toLowerCase().equals(SECURE_SCHEME)) {
	        	
	            //we got a secure URL, we extract the admin creds
	            adminCreds = extractCredential(serverURL);
	        }
	        // An explicitly supplied trust manager always wins. The trust-all manager is used only
	        // when none was given and the client reports auto-accept for this URI.
	        if (trustMgr == null && IloDeploymentManagerWebService.isAutoAccept(serverURL.toURI())) {
	        	//if we don't have any trustMgr but we are in autoaccept mode let s set our trustMgr
	        	trustMgr = AUTO_ACCEPT_TRUSTMANAGER;
	        }
	        // Stripping must come after extraction because it removes the user info. The
	        // superclass constructor strips again, which leaves the URL unchanged, so getRawURL on
	        // this class returns the stripped URL.
	        serverURL = stripURL(serverURL);
	    } catch (URISyntaxException e) {
	          // Thrown when toURI cannot parse the URL passed to the auto-accept check.
	          throw CIVDM1050E_InvalidServerURL.new DeploymentException(e, new Object[] {serverURL.toExternalForm()});
	    }
	    return new IloOdmServerImpl(serverURL, adminCreds, trustMgr);
    }

    private IloOdmServerImpl(URL serverURL, IloCredential adminCreds, X509TrustManager trustMgr) throws IloDeploymentException {
        super(serverURL);

		// Builds a new credential from the login and password, so the server holds its own
		// instance; null stays null.
		_credentials = adminCreds==null?null:new IloCredential(adminCreds.getLogin(), adminCreds.getPasswd());
        _trustMgr = trustMgr;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        IloOdmServer s = o instanceof  IloOdmServer ? (IloOdmServer)o : null;
        // Equal only to IloOdmServer instances that have the same stripped URL and equal
        // credentials, with a null matching only a null.
        return s!=null&&super.equals(s)&&equals(getCredentials(), s.getCredentials());
    }

    public ilog.odm.deployment.IloOdmServer.ConnectionInfo checkConnection() throws IloDeploymentException {
        ConnectionInfoImpl connInfo = new ConnectionInfoImpl();
    	// Passes false so the database is not checked. This also builds the deployment manager if
    	// needed, so an https server without credentials throws missing user info here.
    	connInfo.serverNanoTime = getDeploymentManager().checkConnection(false);
    	return connInfo;
    }
    /**
     * Connection details returned by checkConnection
     *
     */
    private class ConnectionInfoImpl implements ilog.odm.deployment.IloOdmServer.ConnectionInfo {

        /**
         * Set by checkConnection right after construction; never changed afterwards.
         */
        private long serverNanoTime;

		public long getServerNanoTime() {
			return serverNanoTime;
		}
    	
    }
    
    /**
     * Inner class, so it reads the enclosing server's credentials, trust manager and stripped URL.
     */
    class DeploymentManager {
        private final IloDeploymentManagerWebService _deplMgrWS;
        public DeploymentManager() throws DeploymentException {
            try {
            	_deplMgrWS = new IloDeploymentManagerWebService();
            	Properties credProps = new Properties();
            	// With no credentials the client gets empty properties and sends no user name or
            	// password.
            	if (_credentials!=null) {
            		credProps.put("HTTP.AXIS.userName", _credentials.getLogin()); //$NON-NLS-1$
                	credProps.put("HTTP.AXIS.password", _credentials.getPasswd()); //$NON-NLS-1$
            	}
            	_deplMgrWS.setupODMEServerURL(getURL().toExternalForm(), _trustMgr, credProps);
            }catch (RuntimeException rtExc) {
                // A runtime failure during client setup is reported as a server connection error
                // for this URL.
                throw CIVDM1052E_ServerConnectionError.handleRTE(rtExc, getURL());
            }
        }

        /**
         * Let's try to open the connection
         * @return the server nano time
         * @throws DeploymentException is case something went wrong
         */
        public long checkConnection(boolean checkDB) throws DeploymentException {
            try {
            	// IO failures map to a connection error, while other runtime failures map to the
            	// generic deployment error.
            	return _deplMgrWS.checkConnection(checkDB);
            } catch (IOException ioExc) {
            	throw CIVDM1052E_ServerConnectionError.new DeploymentIOException(ioExc,getURL());
            } catch (RuntimeException rtExc) {
                throw CIVDM1054E_DeploymentException.handleRTE(rtExc, getURL());
            }
        }
        /**
         * Deploy the given application archive to the server
         * @param deploymentArchive the archive to deploy
         * @return the archiveChecksum if the operation succeeded
         * @throws DeploymentException if something went wrong.
         */
        public String deploy(IloDeploymentArchive deploymentArchive) throws DeploymentException {
            try {
            	return _deplMgrWS.deploy(deploymentArchive);
            } catch (IloApplicationAlreadyDeployedException e) {
                // An archive that is already deployed maps to its own message code, which carries
                // no arguments.
                throw CIVDM1003E_application_already_deployed.new DeploymentException();
            } catch (IOException ioExc) {
                throw CIVDM1043E_CannotDeployArchive.new DeploymentIOException(ioExc,getURL());
            } catch (RuntimeException rtExc) {
                throw CIVDM1043E_CannotDeployArchive.handleRTE(rtExc,getURL());
            }
        }
        
        /**
         * Tells if the given archive is already deployed.
         * @param archiveChecksum The archive to check
         * @return true if the archive is already deployed, false otherwise.
         * @throws DeploymentException if we cannot connection the server.
         */
        public boolean isDeployed(String archiveChecksum) throws DeploymentException {
        	try {
        		// Only runtime failures are translated here; the result comes straight from the
        		// checksum lookup on the server.
        		return _deplMgrWS.isDeployed(archiveChecksum);
            } catch (RuntimeException rtExc) {
                throw CIVDM1052E_ServerConnectionError.handleRTE(rtExc,getURL());
            }
        }

        /**
         * Returns the keys of the ODM applications deployed on the server
         *
         */
        public Set<IloOdmApplicationKey> getODMApplicationsKeys() throws DeploymentException {
        	IloDeployedApplicationSummary[] deployedApps = getODMAppsSumm();
        	Set<IloOdmApplicationKey> deployedAppsSet = new HashSet<IloOdmApplicationKey>();
        	// Each summary becomes a key. The set drops keys that IloOdmApplicationKeyImpl
        	// considers equal, and an empty listing gives an empty set.
        	for (IloDeployedApplicationSummary dapp:deployedApps) {
        		IloOdmApplicationKey appDesc = new IloOdmApplicationKeyImpl(dapp);
        		deployedAppsSet.add(appDesc);
        	}
        	return deployedAppsSet;
        }

        private IloDeployedApplicationSummary[] getODMAppsSumm() throws DeploymentException {
            try {
               // Asks the server only for applications of type "ODM"; the list is fetched again on
               // every call.
               return _deplMgrWS.listByType("ODM"); //$NON-NLS-1$
            } catch (RuntimeException rtExc) {
                throw CIVDM1052E_ServerConnectionError.handleRTE(rtExc,getURL());
            }
        }

        
        /**
         * Undeploy the given application
         * @param appDesc application to uninstall
         * @throws DeploymentException if something went wrong
         */
        public void undeploy(IloOdmApplicationKey appDesc) throws DeploymentException {
        	//let's find the deployed app first
        	IloDeployedApplicationSummary deployedApp = findDeployedApplication(appDesc);

        	// findDeployedApplication throws when nothing matches, so deployedApp is non-null and
        	// the undeploy uses its checksum.
        	String checkSum = deployedApp.getArchiveChecksum();
            try {
            	_deplMgrWS.undeploy(checkSum);
            } catch (IloArchiveNotDeployedException exc) {
            	// The server can still report the archive as not deployed after the lookup
            	// succeeded; that case becomes the same not-deployed error as a failed lookup.
            	throw CIVDM1045E_OdmAppNotDeployedOnServer.new DeploymentException(exc, new Object[] {appDesc.getApplicationId(), getURL()});
            } catch (RuntimeException rtExc) {
                throw CIVDM1052E_ServerConnectionError.handleRTE(rtExc, getURL());
            }
        }


        private IloDeployedApplicationSummary findDeployedApplication(IloOdmApplicationKey appDesc) throws DeploymentException {
        	IloDeployedApplicationSummary deployedApp = null;
        	// Scans the whole list and matches on both application id and version. If several
        	// entries match, the last one is kept.
        	for (IloDeployedApplicationSummary dapp:getODMAppsSumm()) {
        		if(dapp.getApplicationId().equals(appDesc.getApplicationId()) && dapp.getApplicationVersion().equals(appDesc.getApplicationVersion())) {
        			deployedApp = dapp;
        		}
        	}
        	if(deployedApp==null) {
        		// Reports the application id and server URL when no deployed entry has the
        		// requested id and version.
        		throw CIVDM1045E_OdmAppNotDeployedOnServer.new DeploymentException(appDesc.getApplicationId(), getURL());
        	}
        	return deployedApp;
        }
    }
    /**
     * Null until the first call to getDeploymentManager.
     */
    private DeploymentManager _deploymentManager;

    DeploymentManager getDeploymentManager() throws DeploymentException {
    	if(_deploymentManager==null) {
    		// Because _credentials is final, an https server built without credentials throws this
    		// on every call and never creates a manager.
    		if(_credentials==null && SECURE_SCHEME.equalsIgnoreCase(getURL().getProtocol())) {
    			throw CIVDM1071E_MissingUserInfo.new DeploymentException(getURL(), SECURE_SCHEME);
    		}
    		_deploymentManager = new DeploymentManager();
    	}
        return _deploymentManager;
    }


	public Set<IloOdmApplicationKey> getDeployedApplicationsKeys() throws IloDeploymentException {
		// The caller gets a read-only view of a set built fresh from the server listing.
		return Collections.unmodifiableSet(getDeploymentManager().getODMApplicationsKeys());
	}

	public void uninstall(IloOdmApplicationKey appDesc) throws IloDeploymentException {
		getDeploymentManager().undeploy(appDesc);
	}

	public Map<String, String> getParameters(IloOdmApplicationKey appDesc) throws IloDeploymentException {
		IloDeployedApplicationSummary deployedApp = getDeploymentManager().findDeployedApplication(appDesc);
		// The parameters come from the summary just fetched from the server.
		return deployedApp.getParameters();
	}

	public void setParameters(IloOdmApplicationKey appDesc, Map<String, String> parameters) throws IloDeploymentException {
		// The lookup runs first, so a missing application is reported as not deployed before the
		// not-implemented error.
		getDeploymentManager().findDeployedApplication(appDesc);
		throw CIVDM1051E_NotImplemented.new DeploymentException("setParameters");
	}

	public IloOdmApplication exportApplication(IloOdmApplicationKey appDesc) throws IloDeploymentException {
		// Always throws not implemented, without contacting the server.
		throw CIVDM1051E_NotImplemented.new DeploymentException("exportApplication");
	}
	public IloCredential getCredentials() {
		return _credentials;
	}

	public X509TrustManager getTrustManager() {
		// Null when open received none and auto-accept did not apply.
		return _trustMgr;
	}

}
