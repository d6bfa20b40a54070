/*
 * Stand-in for the web-service stub of the application server's deployment manager, which the
 * server's WSDL would generate, with the members that the client calls. No application server is
 * here: the deployed archives are kept in memory in this JVM, per server (the service URL less its
 * service path and name), where the job manager's stand-in finds them. It lives in this part, not
 * in stubs/, because its calls throw this part's fault messages.
 */
package ilog.odms.applicationserver.deployment.ws.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;

public class DeploymentManagerStub extends Stub {

  /** The deployed archives by checksum, per server. */
  private static final Map<String, Map<String, DeployedArchiveType_type0>> SERVERS =
      new HashMap<String, Map<String, DeployedArchiveType_type0>>();

  private final Map<String, DeployedArchiveType_type0> deployed;

  public DeploymentManagerStub(ConfigurationContext configCtx, String serviceURL) throws AxisFault {
    _serviceClient = new ServiceClient(configCtx, null);
    deployed = deployedArchives(serviceURL);
  }

  /**
   * The archives deployed on the server of a service URL (SERVER/path/name).
   */
  public static Map<String, DeployedArchiveType_type0> deployedArchives(String serviceURL) {
    String server = serviceURL.substring(0, serviceURL.lastIndexOf('/', serviceURL.lastIndexOf('/') - 1));
    synchronized (SERVERS) {
      Map<String, DeployedArchiveType_type0> archives = SERVERS.get(server);
      if (archives == null) {
        archives = new LinkedHashMap<String, DeployedArchiveType_type0>();
        SERVERS.put(server, archives);
      }
      return archives;
    }
  }

  public CheckConnectionResponse checkConnection(CheckConnectionRequest request) {
    CheckConnectionResponse response = new CheckConnectionResponse();
    response.nanoTime = System.nanoTime();
    return response;
  }

  public DeployResponse deploy(Deploy request) throws AxisFault, ApplicationAlreadyDeployedFaultMessage {
    synchronized (deployed) {
      if (deployed.containsKey(request.archiveChecksum)) {
        ApplicationAlreadyDeployedFaultMessage fault = new ApplicationAlreadyDeployedFaultMessage();
        fault.setFaultMessage(new ApplicationAlreadyDeployedFault());
        throw fault;
      }
      DeployedArchiveType_type0 archive = new DeployedArchiveType_type0();
      try {
        InputStream content = request.archiveContent.getInputStream();
        try {
          archive.content = content.readAllBytes();
        } finally {
          content.close();
        }
      } catch (IOException e) {
        throw AxisFault.makeFault(e);
      }
      archive.applicationId = request.applicationId;
      archive.applicationVersion = request.applicationVersion;
      archive.type = request.archiveType;
      archive.archiveChecksum = request.archiveChecksum;
      archive.parameterType = request.parameterType;
      deployed.put(archive.archiveChecksum, archive);
    }
    DeployResponse response = new DeployResponse();
    response.archiveChecksum = request.archiveChecksum;
    return response;
  }

  public UndeployResponse undeploy(Undeploy request) throws AxisFault, ArchiveNotDeployedFaultMessage {
    synchronized (deployed) {
      if (deployed.remove(request.archiveChecksum) == null) {
        ArchiveNotDeployedFaultMessage fault = new ArchiveNotDeployedFaultMessage();
        fault.setFaultMessage(new ArchiveNotDeployedFault());
        throw fault;
      }
    }
    return new UndeployResponse();
  }

  public IsDeployedResponse isDeployed(IsDeployed request) throws AxisFault {
    IsDeployedResponse response = new IsDeployedResponse();
    synchronized (deployed) {
      response.deployed = deployed.containsKey(request.archiveChecksum);
    }
    return response;
  }

  public ListResponse list(List request) throws AxisFault {
    ListResponse response = new ListResponse();
    response.deployedArchiveType = archives(null);
    return response;
  }

  public ListByTypeResponse listByType(ListByType request) throws AxisFault {
    ListByTypeResponse response = new ListByTypeResponse();
    response.deployedArchiveType = archives(request.type);
    return response;
  }

  private DeployedArchiveType_type0[] archives(String type) {
    java.util.List<DeployedArchiveType_type0> archives = new ArrayList<DeployedArchiveType_type0>();
    synchronized (deployed) {
      for (DeployedArchiveType_type0 archive : deployed.values()) {
        if (type == null || type.equals(archive.type)) {
          archives.add(archive);
        }
      }
    }
    return archives.toArray(new DeployedArchiveType_type0[archives.size()]);
  }

  public static class CheckConnectionRequest {
    private boolean checkDB;

    public void setCheckDB(boolean checkDB) {
      this.checkDB = checkDB;
    }
  }

  public static class CheckConnectionResponse {
    private long nanoTime;

    public long getNanoTime() {
      return nanoTime;
    }
  }

  public static class Deploy {
    private DataHandler archiveContent;
    private String applicationId;
    private String applicationVersion;
    private String archiveType;
    private String archiveChecksum;
    private ParameterType_type0[] parameterType;

    public void setArchiveContent(DataHandler archiveContent) {
      this.archiveContent = archiveContent;
    }

    public void setApplicationId(String applicationId) {
      this.applicationId = applicationId;
    }

    public void setApplicationVersion(String applicationVersion) {
      this.applicationVersion = applicationVersion;
    }

    public void setArchiveType(String archiveType) {
      this.archiveType = archiveType;
    }

    public void setArchiveChecksum(String archiveChecksum) {
      this.archiveChecksum = archiveChecksum;
    }

    public void setParameterType(ParameterType_type0[] parameterType) {
      this.parameterType = parameterType;
    }
  }

  public static class DeployResponse {
    private String archiveChecksum;

    public String getArchiveChecksum() {
      return archiveChecksum;
    }
  }

  public static class Undeploy {
    private String archiveChecksum;

    public void setArchiveChecksum(String archiveChecksum) {
      this.archiveChecksum = archiveChecksum;
    }
  }

  public static class UndeployResponse {
  }

  public static class IsDeployed {
    private String archiveChecksum;

    public void setArchiveChecksum(String archiveChecksum) {
      this.archiveChecksum = archiveChecksum;
    }
  }

  public static class IsDeployedResponse {
    private boolean deployed;

    public boolean getDeployed() {
      return deployed;
    }
  }

  public static class List {
  }

  public static class ListByType {
    private String type;

    public void setType(String type) {
      this.type = type;
    }
  }

  public static class ListByTypeResponse {
    private DeployedArchiveType_type0[] deployedArchiveType;

    public DeployedArchiveType_type0[] getDeployedArchiveType() {
      return deployedArchiveType;
    }
  }

  public static class ListResponse {
    private DeployedArchiveType_type0[] deployedArchiveType;

    public DeployedArchiveType_type0[] getDeployedArchiveType() {
      return deployedArchiveType;
    }
  }

  public static class ParameterType_type0 {
    private String name;
    private String value;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  public static class DeployedArchiveType_type0 {
    private String applicationId;
    private String applicationVersion;
    private String type;
    private String archiveChecksum;
    private ParameterType_type0[] parameterType;
    private byte[] content;

    public String getApplicationId() {
      return applicationId;
    }

    public String getApplicationVersion() {
      return applicationVersion;
    }

    public String getType() {
      return type;
    }

    public String getArchiveChecksum() {
      return archiveChecksum;
    }

    public ParameterType_type0[] getParameterType() {
      return parameterType;
    }
  }

  public static class ApplicationAlreadyDeployedFault {
  }

  public static class ArchiveNotDeployedFault {
  }
}
