/*
 * Stand-in for the web-service stub of the data server's persistence manager, which the data
 * server's WSDL would generate: its messages, with the members that the client calls. No data
 * server is here, so every call fails with an AxisFault. It lives in this part, not in stubs/,
 * because its calls throw this part's InvokeDataFaultException0.
 */
package ilog.odms.dataserver.persistence.ws.client;

import javax.activation.DataHandler;

import org.apache.axis2.AxisFault;

public class PersistenceManagerStub {

  private final String serviceURL;

  public PersistenceManagerStub(String serviceURL) {
    this.serviceURL = serviceURL;
  }

  private AxisFault noServer() {
    return new AxisFault("No data server answers at " + serviceURL);
  }

  public CheckConnectionResponse checkConnection(CheckConnectionRequest request) throws AxisFault {
    throw noServer();
  }

  public InvokeResponse invoke(InvokeRequest request) throws AxisFault, InvokeDataFaultException0 {
    throw noServer();
  }

  public InvokeResponse invokeAs(InvokeAsRequest request) throws AxisFault, InvokeDataFaultException0 {
    throw noServer();
  }

  public IsDeployedResponse isDeployed(IsDeployed request) throws AxisFault, InvokeDataFaultException0 {
    throw noServer();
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

  public static class InvokeRequest {
    private String appId;
    private long sessionId;
    private DataHandler command;

    public void setAppId(String appId) {
      this.appId = appId;
    }

    public void setSessionId(long sessionId) {
      this.sessionId = sessionId;
    }

    public void setCommand(DataHandler command) {
      this.command = command;
    }
  }

  public static class InvokeAsRequest extends InvokeRequest {
    private long[] asUserId;

    public void setAsUserId(long[] asUserId) {
      this.asUserId = asUserId;
    }
  }

  public static class InvokeResponse {
    private DataHandler result;

    public DataHandler getResult() {
      return result;
    }
  }

  public static class IsDeployed {
    private String appId;

    public void setAppId(String appId) {
      this.appId = appId;
    }
  }

  public static class IsDeployedResponse {
    private boolean result;

    public boolean getResult() {
      return result;
    }
  }

  public static class InvokeDataFault {
    private String _class;
    private String code;
    private String[] parameters;
    private String description;

    public String get_class() {
      return _class;
    }

    public String getCode() {
      return code;
    }

    public String[] getParameters() {
      return parameters;
    }

    public String getDescription() {
      return description;
    }
  }
}
