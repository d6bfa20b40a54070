/*
 * Client for the remote deployment manager that turns each domain call (connection check, deploy,
 * undeploy, is-deployed check, list, list by type) into a stub request, sends it through the stub
 * returned by the inherited getStub, and maps the reply back into domain types. createStub,
 * getServicePath and getServiceName override the base class to build the stub and name the
 * service. Most operations translate errors the same way: an OMException caused by an SSL
 * handshake failure becomes IloCertificateHandshakeException, service faults become domain
 * exceptions, and other AxisFaults become RuntimeExceptions carrying the fault detail or message.
 * deploy briefly raises the timeout on the stub's options and restores it afterwards.
 */
package ilog.odms.applicationserver.deployment.ws.client;

import ilog.odms.applicationserver.deployment.IloDeploymentManager;
import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.common.IloCertificateHandshakeException;
import ilog.odms.optimserver.deployment.IloApplicationAlreadyDeployedException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.net.ssl.SSLHandshakeException;

import org.apache.axiom.om.OMException;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;

/**
 * Manage the deployment operations through Axis2 WebService client stub
 */
public class IloDeploymentManagerWebService
        extends IloBaseManagerWebService<DeploymentManagerStub>
        implements IloDeploymentManager 
{                  
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";


    /**
     * The "path" part of the URL binds to the specified service name.
     * e.g. http://host:port/WEB_SERVICE_PATH_APPLICATIONSERVER/SERVICE_NAME_DEPLOYMENT_MANAGER/...
     */
    public static final String WEBSERVICE_PATH_APPLICATIONSERVER =  "applicationserver"; 

    /**
     * The web service name to deploy/undeploy applications
     */
    public static final String SERVICE_NAME_DEPLOYMENT_MANAGER = "DeploymentManager";

    /**
     * Factor applied to the default timeout while sending a deployment archive
     */
    private static final long DEPLOY_TIMEOUT_MULTIPLIER = 5L;

    /**
     * Default constructor where Web Service URL should be provided later
     */
    public IloDeploymentManagerWebService() 
    {
    }

    /**
     * Constructor with optional remoteServerURL.
     * 
     * @param odmeServerURL ODM Enterprise Server URL 
     * @param additionalProps Additional properties. 
     */
    public IloDeploymentManagerWebService(String odmeServerURL, Properties additionalProps) 
    {
        // URL and property handling are left to the base class.
        super(odmeServerURL, additionalProps);
    }

    @Override
    protected void modifyServiceClientOptions(Options options) 
    {
        // Passes the options to the base class unchanged; a subclass can override this to adjust
        // them.
        super.modifyServiceClientOptions(options);
    }

    @Override
    protected DeploymentManagerStub createStub(String serviceURL) throws AxisFault  
    {
        // Every stub built here gets its own newly created configuration context.
        ConfigurationContext configCtx = createConfigurationContext();
        return new DeploymentManagerStub(configCtx, serviceURL);
    }
    
    protected final ConfigurationContext createConfigurationContext() throws AxisFault
    {
        // With both arguments null the factory falls back to its default configuration instead of
        // reading a repository directory or an axis2.xml file.
        String repoLocation = null;
        String axis2xml = null;
        ConfigurationContext configCtx = ConfigurationContextFactory.createConfigurationContextFromFileSystem(repoLocation, axis2xml);
        return configCtx;
    }
 
    @Override
    protected String getServicePath() {
        // Together with getServiceName this gives the path part of the service URL, for example
        // .../applicationserver/DeploymentManager.
        return WEBSERVICE_PATH_APPLICATIONSERVER;
    }

    @Override
    protected String getServiceName() {
        return SERVICE_NAME_DEPLOYMENT_MANAGER;
    }

    @Override
    public long checkConnection(boolean checkDB) throws IOException {
        DeploymentManagerStub.CheckConnectionRequest req =
            new DeploymentManagerStub.CheckConnectionRequest();
        req.setCheckDB(checkDB);
        try {
            DeploymentManagerStub.CheckConnectionResponse resp = getStub().checkConnection(req);
            // Returns the value the server reports; no timing is measured on this side.
            return resp.getNanoTime();
        }
        catch (OMException exception) {
            // Only an SSL handshake cause is singled out, as a certificate exception callers can
            // tell apart; any other OMException is rethrown unchanged.
            if (exception.getCause() instanceof SSLHandshakeException) {
                throw new IloCertificateHandshakeException(exception.getCause()); 
            }
            else {
                throw exception;
            }
        }
    }
    
    @Override
    public String deploy(IloDeploymentArchive archive)
            throws IOException, IloApplicationAlreadyDeployedException {
        DeploymentManagerStub.Deploy deploy = new DeploymentManagerStub.Deploy();
        // The archive is wrapped as a stream-backed attachment, so its bytes are read through the
        // data source when the request is sent, not loaded into memory here.
        deploy.setArchiveContent(new DataHandler(new IloDeploymentArchiveDataSource(archive)));
        deploy.setApplicationId(archive.getApplicationId());
        deploy.setApplicationVersion(archive.getApplicationVersion());
        deploy.setArchiveType(archive.getType());
        // The checksum the server returns from this call is the key that undeploy and isDeployed
        // later take.
        deploy.setArchiveChecksum(archive.getArchiveChecksum());
        // Parameters must be non-null, because wrap calls size on the map.
        deploy.setParameterType(wrap(archive.getParameters()));
        
        DeploymentManagerStub stub = getStub();
        // These options belong to the stub's service client, so the timeout change below affects
        // every call made through the same stub until the finally block restores it.
        Options options = stub._getServiceClient().getOptions();
        
        // For the deploy operation we set a timeout that allows for a bigger data transfer 
        long defaultTimeout = options.getTimeOutInMilliSeconds();
        // Example: a 30000 ms default becomes 30000 × 5 = 150000 ms for the duration of this call.
        try {
            // Set an even bigger timeout for sending the archive
            options.setTimeOutInMilliSeconds(defaultTimeout * DEPLOY_TIMEOUT_MULTIPLIER);
            
            DeploymentManagerStub.DeployResponse response = stub.deploy(deploy);
            return response.getArchiveChecksum();

        } catch (ApplicationAlreadyDeployedFaultMessage exception) {
            // The fault payload and message are dropped; only the exception type carries the
            // meaning.
            throw new IloApplicationAlreadyDeployedException();
            
        } catch (OMException exception) {
            if (exception.getCause() instanceof SSLHandshakeException) {
                throw new IloCertificateHandshakeException(exception.getCause()); 
            }
            else if (exception.getCause() instanceof IOException) {
                // An underlying IOException is unwrapped and rethrown as is, matching the method's
                // declared IOException.
                throw (IOException)exception.getCause(); 
            }
            else {
                throw exception;
            }
        } catch (AxisFault exception) {
            // Message prefers the fault detail's text and falls back to the fault message when
            // there is no detail; the original fault stays as the cause.
            throw new RuntimeException((exception.getDetail()==null)?
                exception.getMessage():exception.getDetail().toString(),exception);
        } finally {
            // Runs on every exit, including exceptions, so later calls on the stub use the default
            // timeout again.
            options.setTimeOutInMilliSeconds(defaultTimeout);            
        }
    }
    
    private DeploymentManagerStub.ParameterType_type0[] wrap(Map<String,String> parameters) {
        // The array is sized from the map. Example: {a=1, b=2} gives two elements named a and b in
        // the map's iteration order; an empty map gives an empty array.
        DeploymentManagerStub.ParameterType_type0[] propPs = new DeploymentManagerStub.ParameterType_type0[parameters.size()];
        Iterator<Map.Entry<String,String>> itEntries = parameters.entrySet().iterator();
        for (int iP=0; iP<propPs.length && itEntries.hasNext(); ++iP) {
            Map.Entry<String, String> entry = itEntries.next();
            propPs[iP] = new DeploymentManagerStub.ParameterType_type0();
            propPs[iP].setName(entry.getKey());
            propPs[iP].setValue(entry.getValue());
        }
        return propPs;
    }    

    @Override
    public void undeploy(String archiveChecksum) throws IloArchiveNotDeployedException {
        DeploymentManagerStub.Undeploy undeploy = new DeploymentManagerStub.Undeploy();
        undeploy.setArchiveChecksum(archiveChecksum);
        try {
            // The response is ignored; returning without a fault means the archive was removed.
            getStub().undeploy(undeploy);
        } catch (ArchiveNotDeployedFaultMessage exception) {
            throw new IloArchiveNotDeployedException();
        } catch (AxisFault exception) {
            // AxisFault is a RemoteException, so it has to be caught before the RemoteException
            // clause below, which would otherwise hide it.
            throw new RuntimeException((exception.getDetail()==null)?
                exception.getMessage():exception.getDetail().toString(),exception);
        } catch (OMException exception) {
            if (exception.getCause() instanceof SSLHandshakeException) {
                throw new IloCertificateHandshakeException(exception.getCause()); 
            }
            else {
                throw exception;
            }
        } catch (RemoteException exception) {
            // Any other remote failure is wrapped unchecked, since the method declares only the
            // domain exception.
            throw new RuntimeException(exception);
        }       
    }

    @Override
    public boolean isDeployed(String archiveChecksum) {
        DeploymentManagerStub.IsDeployed isDeployed = new DeploymentManagerStub.IsDeployed();
        isDeployed.setArchiveChecksum(archiveChecksum);
        try {
            // Returns the server's flag directly.
            return getStub().isDeployed(isDeployed).getDeployed();
        } catch (AxisFault exception) {
            throw new RuntimeException((exception.getDetail()==null)?
                exception.getMessage():exception.getDetail().toString(),exception);
        } catch (OMException exception) {
            if (exception.getCause() instanceof SSLHandshakeException) {
                throw new IloCertificateHandshakeException(exception.getCause()); 
            }
            else {
                throw exception;
            }
        } catch (RemoteException exception) {
            throw new RuntimeException(exception);
        }       
    }

    @Override
    public IloDeployedApplicationSummary[] list() {
        DeploymentManagerStub.List list = new DeploymentManagerStub.List();
        try {
            DeploymentManagerStub.DeployedArchiveType_type0[] results = getStub().list(list).getDeployedArchiveType();
            // A null array in the response is treated as empty, so the caller always gets a
            // non-null, possibly zero-length, array.
            IloDeployedApplicationSummary[] archives = new IloDeployedApplicationSummary[results==null ? 0 : results.length];
            for (int i = 0; i<archives.length; i++) {
                // Each entry is copied into a summary, its parameter array turned into a map by
                // unwrap.
                archives[i] = new IloDeployedApplicationSummary(
                results[i].getApplicationId(), 
                results[i].getApplicationVersion(),
                results[i].getType(),
                results[i].getArchiveChecksum(),
                unwrap(results[i].getParameterType()));
            }
            return archives;
        } catch (AxisFault exception) {
            throw new RuntimeException((exception.getDetail()==null)?
                exception.getMessage():exception.getDetail().toString(),exception);
        } catch (OMException exception) {
            if (exception.getCause() instanceof SSLHandshakeException) {
                throw new IloCertificateHandshakeException(exception.getCause()); 
            }
            else {
                throw exception;
            }
        } catch (RemoteException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public IloDeployedApplicationSummary[] listByType(String type) {
        try {
            DeploymentManagerStub.ListByType ws_type = new DeploymentManagerStub.ListByType();
            ws_type.setType(type);
            DeploymentManagerStub.DeployedArchiveType_type0[] results = getStub().listByType(ws_type).getDeployedArchiveType();
            // Same null-to-empty handling as list.
            IloDeployedApplicationSummary[] archives = new IloDeployedApplicationSummary[results==null ? 0 : results.length];
            for (int i = 0; i<archives.length; i++) {
                archives[i] = new IloDeployedApplicationSummary(
                    results[i].getApplicationId(), 
                    results[i].getApplicationVersion(),
                    results[i].getType(),
                    results[i].getArchiveChecksum(),
                    unwrap(results[i].getParameterType()));
            }
            return archives;
        } catch (AxisFault exception) {
            throw new RuntimeException((exception.getDetail()==null)?
                exception.getMessage():exception.getDetail().toString(),exception);
        } catch (OMException exception) {
            if (exception.getCause() instanceof SSLHandshakeException) {
                throw new IloCertificateHandshakeException(exception.getCause()); 
            }
            else {
                throw exception;
            }
        } catch (RemoteException exception) {
            throw new RuntimeException(exception);
        }
    }  
    
    private Map<String,String> unwrap(DeploymentManagerStub.ParameterType_type0[] parameters) {
        // Always returns a new non-null map; a null array gives an empty map.
        Map<String,String> appParameters = new HashMap<String,String>();
        if (parameters != null) { 
            for (int i=0; i<parameters.length; ++i) {
                // When names repeat, the later value wins: [(k,1), (k,2)] gives {k=2}.
                appParameters.put(parameters[i].getName(), parameters[i].getValue());
            }
        }
        return appParameters;
    }
}
