/*
 * Stand-in for the web-service stub of the data server's persistence manager, which the data
 * server's WSDL would generate: its messages, with the members that the client calls. Each call is
 * an HTTP POST to the service URL and the operation's name (SERVICE_URL/invoke?appId=..&sessionId=..,
 * invokeAs with &asUserId=id,id.., isDeployed?appId=.., checkConnection?checkDB=..), with the
 * credential of the client's options as basic authentication; the command is the body, the result
 * the answer's body (isDeployed: true or false, checkConnection: the server's nano time). The data
 * server's stand-in (stubs/dataserver) answers a fault with the status 500 and its class, code,
 * parameters and description, Java-serialized; any other status fails with an AxisFault naming it
 * (401 Unauthorized: a wrong login). It lives in this part, not in stubs/, because its calls throw
 * this part's InvokeDataFaultException0.
 */
package ilog.odms.dataserver.persistence.ws.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

public class PersistenceManagerStub extends Stub {

  private final String serviceURL;

  public PersistenceManagerStub(String serviceURL) throws AxisFault {
    _serviceClient = new ServiceClient();
    this.serviceURL = serviceURL;
  }

  /**
   * Posts the body (none when null) to the operation, and answers the body of the reply.
   */
  private InputStream post(String operation, String query, DataHandler body) throws AxisFault,
      InvokeDataFaultException0 {
    try {
      Options options = _getServiceClient().getOptions();
      HttpURLConnection connection = (HttpURLConnection) new URL(serviceURL + "/" + operation + "?" + query)
          .openConnection();
      connection.setRequestMethod("POST");
      connection.setReadTimeout((int) options.getTimeOutInMilliSeconds());
      if (options.getUserName() != null) {
        String credential = options.getUserName() + ":" + options.getPassword();
        connection.setRequestProperty("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credential.getBytes(StandardCharsets.UTF_8)));
      }
      connection.setDoOutput(true);
      connection.setChunkedStreamingMode(0);
      OutputStream out = connection.getOutputStream();
      if (body != null) {
        body.writeTo(out);
      }
      out.close();
      int status;
      try {
        status = connection.getResponseCode();
      } catch (HttpRetryException e) {
        status = e.responseCode();
      }
      if (status == HttpURLConnection.HTTP_OK) {
        return connection.getInputStream();
      }
      if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
        try (ObjectInputStream in = new ObjectInputStream(connection.getErrorStream())) {
          in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
          InvokeDataFault fault = new InvokeDataFault();
          fault._class = (String) in.readObject();
          fault.code = (String) in.readObject();
          fault.parameters = (String[]) in.readObject();
          fault.description = (String) in.readObject();
          InvokeDataFaultException0 e = new InvokeDataFaultException0(fault.code);
          e.setFaultMessage(fault);
          throw e;
        }
      }
      String message = status == HttpURLConnection.HTTP_UNAUTHORIZED ? "Unauthorized" : connection.getResponseMessage();
      connection.disconnect();
      throw new AxisFault("Transport error: " + status + " Error: " + message);
    } catch (IOException | ClassNotFoundException e) {
      throw AxisFault.makeFault(e);
    }
  }

  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  private static String text(InputStream in) throws AxisFault {
    try {
      try {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw AxisFault.makeFault(e);
    }
  }

  private static InvokeResponse response(final InputStream in) {
    InvokeResponse response = new InvokeResponse();
    response.result = new DataHandler(new DataSource() {
      public InputStream getInputStream() {
        return in;
      }

      public OutputStream getOutputStream() throws IOException {
        throw new IOException("read only");
      }

      public String getContentType() {
        return "application/octet-stream";
      }

      public String getName() {
        return "result";
      }
    });
    return response;
  }

  public CheckConnectionResponse checkConnection(CheckConnectionRequest request) throws AxisFault {
    CheckConnectionResponse response = new CheckConnectionResponse();
    try {
      response.nanoTime = Long.parseLong(text(post("checkConnection", "checkDB=" + request.checkDB, null)));
    } catch (InvokeDataFaultException0 e) {
      throw AxisFault.makeFault(e);
    }
    return response;
  }

  public InvokeResponse invoke(InvokeRequest request) throws AxisFault, InvokeDataFaultException0 {
    return response(post("invoke", "appId=" + encode(request.appId) + "&sessionId=" + request.sessionId,
        request.command));
  }

  public InvokeResponse invokeAs(InvokeAsRequest request) throws AxisFault, InvokeDataFaultException0 {
    StringBuilder users = new StringBuilder();
    for (long id : request.asUserId) {
      users.append(users.length() == 0 ? "" : ",").append(id);
    }
    InvokeRequest invoke = request;
    return response(post("invokeAs", "appId=" + encode(invoke.appId) + "&sessionId=" + invoke.sessionId
        + "&asUserId=" + users, invoke.command));
  }

  public IsDeployedResponse isDeployed(IsDeployed request) throws AxisFault, InvokeDataFaultException0 {
    IsDeployedResponse response = new IsDeployedResponse();
    response.result = Boolean.parseBoolean(text(post("isDeployed", "appId=" + encode(request.appId), null)));
    return response;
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
