/*
 * Client for the persistence web service, reached under the dataserver path through an Axis2 stub.
 * Each call fills a stub request and streams the serialized command as an octet-stream attachment
 * through a piped data source backed by a shared daemon thread pool. It hands back the response
 * attachment as a buffered stream. Service faults become IloPersistenceException, with date
 * parameters parsed back into Date objects, and an OMException caused by an SSL handshake failure
 * becomes IloCertificateHandshakeException. Properties pass through addProperties, which turns the
 * zip switch into gzip transport settings.
 */
package ilog.odms.dataserver.persistence.ws.client;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.ULocale;

import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloLogger;
import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.common.IloCertificateHandshakeException;
import ilog.odms.dataserver.IloDataServerMessageCodes;
import ilog.odms.dataserver.persistence.IloPersistenceCommand;
import ilog.odms.dataserver.persistence.IloPersistenceException;
import ilog.odms.dataserver.persistence.IloPersistenceManager;
import ilog.odms.dataserver.util.IloPipedDataSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.net.ssl.SSLHandshakeException;

import org.apache.axiom.om.OMException;
import org.apache.axis2.AxisFault;

public class IloPersistenceManagerWebService extends IloBaseManagerWebService<PersistenceManagerStub>
    implements IloPersistenceManager {
  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  private static Logger LOG = IloLogger.getLogger(IloDataServerMessageCodes.ILOG_ODM_DATASERVER_LOGGER_NAME); 
    
  static public final String WEBSERVICE_PATH_DATASERVER = "dataserver";
  
  static public Properties defaultProperties;
  static {
    defaultProperties = new Properties();
    // The constant is declared below this block, but it is a compile-time constant, so its value
    // 3600000 ms is inlined and already set here.
    defaultProperties.setProperty("WS.TIMEOUT_IN_MS", IloPersistenceManagerWebService.PERSISTENCE_WS_TIMEOUT_IN_MS_DEFAULT); // Default to 1 hour
    defaultProperties.setProperty(IloPersistenceManagerWebService.WS_ZIP_CONTENT_PROPERTY, IloPersistenceManagerWebService.WS_ZIP_CONTENT_DEFAULT); // Default to false
    // Stored with put as a Boolean, so Properties.getProperty returns null for this key; only get
    // sees it.
    defaultProperties.put("WS.AXIS.REUSE_HTTP_CLIENT", Boolean.TRUE);
  }
  
  public static final String PERSISTENCE_WS_TIMEOUT_IN_MS_DEFAULT = "3600000";
  public static final String WS_ZIP_CONTENT_PROPERTY = "WS.ZIP_CONTENT";
  public static final String WS_ZIP_CONTENT_DEFAULT = "false";
  
  /**
   * Default executor used to stream the data of each content handler. Each data stream is running
   * on an independent Thread, handled by this cached thread pool.  
   */
  private static final Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {

    // Numbers the threads 1, 2, 3 and so on across the whole class.
    protected final AtomicLong counter = new AtomicLong();

    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "Data Streaming Thread-" + counter.incrementAndGet());
      // Daemon threads do not keep the JVM alive if a stream is still being written at exit.
      thread.setDaemon(true);
      return thread;
    }
  });
    
    
  public IloPersistenceManagerWebService() {
    // Goes through the overriding addProperties, so the default WS.ZIP_CONTENT value of false is
    // stripped and no gzip keys are added.
    addProperties(defaultProperties);
  }
    
  @Override
  protected String getServicePath() {
    return WEBSERVICE_PATH_DATASERVER;
  }
  
  @Override
  protected String getServiceName() {
    return "PersistenceManager";
  }

  @Override
  protected PersistenceManagerStub createStub(String serviceURL) throws AxisFault {
    return new PersistenceManagerStub(serviceURL);
  }

  @Override
  public long checkConnection(boolean checkDB) throws IOException {
    PersistenceManagerStub.CheckConnectionRequest req = new PersistenceManagerStub.CheckConnectionRequest();
    req.setCheckDB(checkDB);
    try {
      PersistenceManagerStub.CheckConnectionResponse resp = getStub().checkConnection(req);
      // Returns the nanoTime value from the response; checkDB is passed through to the service as
      // is.
      return resp.getNanoTime();
    }
    catch(OMException e) {
      // Only a handshake failure is translated; every other OMException is rethrown unchanged.
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;
    }
  }

  /**
   * Wraps the command in a data source whose write serializes it with ObjectOutputStream, which
   * uses the command's own writeObject; flush is needed so buffered bytes reach os. For a method
   * named save, getName gives "save request".
   */
  private DataHandler getDataHandler(final IloPersistenceCommand command) throws IloPersistenceException {
    IloPipedDataSource pds = new IloPipedDataSource(executor, "application/octet-stream") {
      @Override
      public void write(OutputStream os) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(command);
        oos.flush();
      }
      @Override
      public String getName() {
        return command.getMethod() + " request";
      }
    };
    return new DataHandler(pds);
  }
  
  @Override
  public InputStream invoke(String appId, Long sessionId, IloPersistenceCommand command) throws IloPersistenceException, IOException {
    try {
      PersistenceManagerStub.InvokeRequest request = new PersistenceManagerStub.InvokeRequest();
      request.setAppId(appId);
      // The ternary yields a primitive long, so a null id is sent as -1 instead of being unboxed.
      request.setSessionId(sessionId == null ? -1L : sessionId);
      request.setCommand(getDataHandler(command));
      PersistenceManagerStub.InvokeResponse response = getStub().invoke(request);
      // Buffers the stream of the response attachment; the caller reads the command result from
      // it.
      return new BufferedInputStream(response.getResult().getInputStream());
    }
    catch (InvokeDataFaultException0 e) {
      PersistenceManagerStub.InvokeDataFault fault = e.getFaultMessage();
      throw new IloPersistenceException(
          fault.get_class(),
          fault.getCode(),
          parseParameters(fault.getParameters()),
          fault.getDescription());
    }
    catch(OMException e) {
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;
    }
  }

  /**
   * Parse list of parameters returned by web service: those having the prefix "IloOdmDateTime:"
   * are parsed as dates (English locale, full date/time format, UTC time zone), the others are kept
   * as strings. A date parameter that cannot be parsed is kept as a string.
   * 
   * @param params strings coming from web-service
   * 
   * @return parameters as java objects
   */
  private Object[] parseParameters(String[] params) {
    // Stays null when params is null, so the exception then gets null parameters.
    Object[] result = null;
    if (params != null) {
      int n = params.length;
      result = new Object[n];
      for (int i=0; i<n; i++) {
        // For example, "IloOdmDateTime:bad" fails to parse and the whole string, prefix included,
        // is kept; a null element would throw NullPointerException here.
        if (params[i].startsWith("IloOdmDateTime:")) {
          DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, ULocale.ENGLISH);
          df.setTimeZone(IloIso8601DateFormat.getTimeZone("UTC"));
          try {
            result[i] = df.parse(params[i].substring("IloOdmDateTime:".length()));
          } catch (ParseException e) {
            LOG.finer("Error: could not parse the date parameter: "+params[i]
                    +". Please verify that it is in english locale with date/time format com.ibm.icu.text.DateFormat.FULL");
            result[i] = params[i];
          }
        } else {
          result[i] = params[i]; 
        }
      }
    }
    return result;
  }
  
  @Override
  public InputStream invokeAs(String appId, Long sessionId, Long[] asUserId, IloPersistenceCommand command) throws IloPersistenceException, IOException {
    try {
      PersistenceManagerStub.InvokeAsRequest request = new PersistenceManagerStub.InvokeAsRequest();
      request.setAppId(appId);
      request.setSessionId(sessionId == null ? -1L : sessionId);
      // A null array becomes an empty one; a null element inside a non-null array throws
      // NullPointerException on unboxing.
      long[] as_user_id = new long[asUserId == null ? 0 : asUserId.length];
      for (int i=0; i < as_user_id.length; i++) {
        as_user_id[i] = asUserId[i].longValue();
      }
      request.setAsUserId(as_user_id);
      request.setCommand(getDataHandler(command));
      // Both invoke and invokeAs receive the same InvokeResponse type and return its attachment
      // the same way.
      PersistenceManagerStub.InvokeResponse response = getStub().invokeAs(request);
      return new BufferedInputStream(response.getResult().getInputStream());
    }
    catch (InvokeDataFaultException0 e) {
      PersistenceManagerStub.InvokeDataFault fault = e.getFaultMessage();
      throw new IloPersistenceException(
          fault.get_class(),
          fault.getCode(),
          parseParameters(fault.getParameters()),
          fault.getDescription());
    }
    catch(OMException e) {
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;
    }
  }

  @Override
  public boolean isDeployed(String appId) throws IloPersistenceException, IOException {
    try {
      PersistenceManagerStub.IsDeployed deployed = new PersistenceManagerStub.IsDeployed();
      deployed.setAppId(appId);
      // Returns the result flag straight from the response; faults and OMException are handled as
      // in invoke.
      return getStub().isDeployed(deployed).getResult();
    }
    catch (InvokeDataFaultException0 e) {
      PersistenceManagerStub.InvokeDataFault fault = e.getFaultMessage();
      throw new IloPersistenceException(
          fault.get_class(),
          fault.getCode(),
          parseParameters(fault.getParameters()),
          fault.getDescription());
    }
    catch(OMException e) {
      if (e.getCause() instanceof SSLHandshakeException) {
        throw new IloCertificateHandshakeException(e.getCause());
      }
      throw e;
    }
  }
  
  @Override
  public void addProperties(Properties properties) {
    // Works on a copy, so the caller's Properties object is not changed; putAll copies only its
    // own entries, not its defaults.
    Properties filtered_props = new Properties();
    if (properties != null) {
      filtered_props.putAll(properties);
    }
    // The zip switch is always removed, so it never reaches the base class; a non-String value
    // here would throw ClassCastException.
    String zip_value = (String)filtered_props.remove(WS_ZIP_CONTENT_PROPERTY);
    // Boolean.parseBoolean ignores case, so "TRUE" enables the three gzip settings while "yes" or
    // "1" does not.
    if (zip_value != null && Boolean.parseBoolean(zip_value)) {
      filtered_props.put("WS.AXIS.transport.http.gzipRequest", "true"); // gzip request content
      filtered_props.put("WS.AXIS.gzipResponse", "true"); // gzip response content
      filtered_props.put("WS.AXIS.transport.http.acceptGzip", "true"); // accept gzip content
    }
    super.addProperties(filtered_props);
  }
}
