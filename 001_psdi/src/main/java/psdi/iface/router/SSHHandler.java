/*
 * Runs a remote command over SSH as an outbound integration endpoint and returns the exit's
 * rendering of the command's output. invoke connects with retries. It then asks an SSHExit
 * (DefaultSSHExit unless SSHEXIT names another class) for a working directory, an optional
 * environment setup command and the required service command, and runs them on the session. The
 * session is always ended afterwards. The open session is kept in the sshConnectionObj field,
 * which getConnection sets and which invoke and disconnect read. Timeout and interval properties
 * are in seconds and are converted to milliseconds.
 */
package psdi.iface.router;

import com.ibm.tivoli.remoteaccess.ProgramOutput;
import com.ibm.tivoli.remoteaccess.SSHProtocol;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.iface.app.common.CommandLineConstants;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicUtil;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

public class SSHHandler
  extends BaseRouterHandler
  implements CommandLineConstants
{
  public static final MXLogger INTEGRATIONLOGGER = MicUtil.INTEGRATIONLOGGER;
  public SSHProtocol sshConnectionObj;
  /**
   * Property names this handler accepts; PASSWORD is added with the flag set to true.
   */
  private static List<RouterPropsInfo> props = new ArrayList();
  
  static
  {
    props.add(new RouterPropsInfo("SSHEXIT"));
    props.add(new RouterPropsInfo("MAXRETRY"));
    props.add(new RouterPropsInfo("RETRYINTERVAL"));
    props.add(new RouterPropsInfo("IGNORESETUPERR"));
    props.add(new RouterPropsInfo("PORTNO"));
    props.add(new RouterPropsInfo("HOST"));
    props.add(new RouterPropsInfo("PASSWORD", true));
    props.add(new RouterPropsInfo("USERNAME"));
    props.add(new RouterPropsInfo("CONNTIMEOUT"));
    props.add(new RouterPropsInfo("CMDTIMEOUT"));
  }
  
  public SSHHandler() {}
  
  public SSHHandler(MaxEndPointInfo endPointInfo)
  {
    super(endPointInfo);
  }
  
  public List<RouterPropsInfo> getProperties()
  {
    return props;
  }
  
  public String getUserId()
  {
    return getPropertyValue("USERNAME");
  }
  
  private String getPassword()
  {
    return getPropertyValue("PASSWORD");
  }
  
  public String getHost()
  {
    return getPropertyValue("HOST");
  }
  
  public int getPort()
  {
    // A PORTNO of 0 selects the standard SSH port 22.
    return getIntPropertyValue("PORTNO") == 0 ? 22 : getIntPropertyValue("PORTNO");
  }
  
  public int getRetryInterval()
  {
    return getIntPropertyValue("RETRYINTERVAL");
  }
  
  public int getMaxRetry()
  {
    return getIntPropertyValue("MAXRETRY");
  }
  
  public boolean getIgnoreSetupErr()
  {
    return getBooleanPropertyValue("IGNORESETUPERR");
  }
  
  public String getSshExitName()
  {
    return getPropertyValue("SSHEXIT");
  }
  
  public int getConnTimeOut()
  {
    return getIntPropertyValue("CONNTIMEOUT");
  }
  
  public int getCmdTimeOut()
  {
    return getIntPropertyValue("CMDTIMEOUT");
  }
  
  public byte[] invoke(Map<String, ?> metaData, byte[] data)
    throws MXException
  {
    data = super.invoke(metaData, data);
    byte[] response = null;
    try
    {
      // The exit is created before connecting, so a bad exit class fails without contacting the
      // host.
      SSHExit exit = getExitInstance();
      String userId = getUserId();
      String password = getPassword();
      String hostName = getHost();
      int portNo = getPort();
      int connTimeout = getConnTimeOut();
      int connRetryCnt = 0;
      long connTime = 0L;
      int connRetryInt = getRetryInterval();
      int connMaxRetry = getMaxRetry();
      INTEGRATIONLOGGER.info("Attempting to connect remote host. Userid:" + userId + ", hostname:" + hostName + ", portno : " + portNo);
      
      int connStatusCode = 0;
      // Tries up to MAXRETRY + 1 times. With MAXRETRY 2 that means attempts 0, 1 and 2, and a
      // negative value skips the loop and fails below. getConnection either returns 1 or throws.
      while ((connStatusCode == 0) && (connRetryCnt <= connMaxRetry))
      {
        INTEGRATIONLOGGER.info("Attempting for remote connection. Cnt :" + connRetryCnt);
        connTime = System.currentTimeMillis();
        try
        {
          connStatusCode = getConnection(userId, password, hostName, portNo, connTimeout);
        }
        catch (Exception e)
        {
          // Only a ConnectException is retried. Any other error, or a ConnectException on the last
          // attempt, ends the call as SSHError.
          if (!(e instanceof ConnectException)) {
            throw new MXSystemException("iface", "SSHError", e);
          }
          if (connRetryCnt == connMaxRetry) {
            throw new MXSystemException("iface", "SSHError", e);
          }
        }
        if (connStatusCode == 1) {
          break;
        }
        connRetryCnt++;
        // Attempts are spaced from their start times. With RETRYINTERVAL 5 and an attempt that
        // failed after 2 s, the thread sleeps 3 s; if the attempt took 7 s, there is no sleep.
        long reTryTime = connTime + connRetryInt * 1000;
        long currTime = System.currentTimeMillis();
        
        if (reTryTime > currTime) {
          try
          {
            Thread.sleep(reTryTime - currTime);
          }
          catch (Exception e) {}
        }
      }
      if (connStatusCode == 0) {
        throw new MXSystemException("iface", "CouldNotEstablishConnection");
      }
      INTEGRATIONLOGGER.info("Connection established to remote host.");
      

      String workingDir = exit.getWorkingDir(data);
      INTEGRATIONLOGGER.info("workingDir :" + workingDir);
      // A failed directory change is ignored when IGNORESETUPERR is true; otherwise the call fails
      // with WorkingDirErr.
      if ((workingDir != null) && (workingDir.length() > 0)) {
        try
        {
          this.sshConnectionObj.setCurrentDirectory(workingDir);

        }
        catch (Exception e)
        {
          if (!getIgnoreSetupErr()) {
            throw new MXSystemException("iface", "WorkingDirErr");
          }
        }
      }
      String envSetupCmd = exit.getEnvSetupCmd(data);
      INTEGRATIONLOGGER.info("envSetupCmd :" + envSetupCmd);
      if ((envSetupCmd != null) && (envSetupCmd.length() > 0))
      {

        ProgramOutput setupResponse = this.sshConnectionObj.run(envSetupCmd, getCmdTimeOut() * 1000);
        // A setup timeout always fails the call. A nonzero return code fails it only when
        // IGNORESETUPERR is false.
        if (setupResponse.isTimeoutExpired()) {
          throw new MXSystemException("iface", "CmdTimeOutErr", new String[] { "Env. Setup Command", envSetupCmd });
        }
        if ((setupResponse.getReturnCode() != 0) && 
          (!getIgnoreSetupErr())) {
          throw new MXSystemException("iface", "EnvSetupCmdErr");
        }
      }
      String serviceInvokeCmd = exit.getServiceInvokeCmd(data);
      INTEGRATIONLOGGER.info("serviceInvokeCmd :" + serviceInvokeCmd);
      if ((serviceInvokeCmd == null) || (serviceInvokeCmd.length() == 0)) {
        throw new MXSystemException("iface", "SerInvokeCmdEmpty");
      }
      // Only a timeout fails here. The return code is left to the exit, because the whole
      // ProgramOutput goes to createResponse.
      ProgramOutput serviceResponse = this.sshConnectionObj.run(serviceInvokeCmd, getCmdTimeOut() * 1000);
      if (serviceResponse.isTimeoutExpired()) {
        throw new MXSystemException("iface", "CmdTimeOutErr", new String[] { "Service Invoke Command", serviceInvokeCmd });
      }
      response = exit.createResponse(serviceResponse);
      
      return response;
    }
    catch (Exception e)
    {
      if ((e instanceof MXException)) {
        throw ((MXException)e);
      }
      throw new MXSystemException("iface", "SSHError", e);
    }
    finally
    {
      // Runs on every exit path, including failed connection attempts.
      disconnect();
    }
  }
  
  private int getConnection(String userId, String password, String hostName, int portNo, int connTimeout)
    throws Exception
  {
    // Each attempt replaces the session object. It is stored before beginSession, so disconnect
    // can end it even when beginSession throws.
    this.sshConnectionObj = new SSHProtocol(userId, password.getBytes(), hostName);
    this.sshConnectionObj.setTimeout(connTimeout * 1000);
    if (portNo != 22) {
      this.sshConnectionObj.setPortNumber(portNo);
    }
    this.sshConnectionObj.beginSession();
    return 1;
  }
  
  private void disconnect()
  {
    if (this.sshConnectionObj != null)
    {
      this.sshConnectionObj.endSession();
      INTEGRATIONLOGGER.info("Disconnected from remote host.");
    }
  }
  
  /**
   * Loads the exit by class name on each call. A class that does not implement SSHExit fails the
   * cast and reaches invoke's catch as SSHError.
   */
  private SSHExit getExitInstance()
    throws MXException
  {
    String sshResponseExit = getSshExitName();
    if (sshResponseExit == null) {
      sshResponseExit = "psdi.iface.router.DefaultSSHExit";
    }
    SSHExit defaultExit = null;
    Class exitclass = null;
    INTEGRATIONLOGGER.info("sshResponseExit :" + sshResponseExit);
    try
    {
      exitclass = Class.forName(sshResponseExit);
      defaultExit = (SSHExit)exitclass.newInstance();
    }
    catch (IllegalAccessException iae)
    {
      throw new MXSystemException("system", "access");
    }
    catch (ClassNotFoundException ce)
    {
      throw new MXSystemException("iface", "cmdline_resp_class_not_found", ce);
    }
    catch (InstantiationException ie)
    {
      throw new MXSystemException("iface", "could_not_instantiate_cmdline_resp_class", ie);
    }
    return defaultExit;
  }
}
