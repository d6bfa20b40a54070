/*
 * Resolves the UserInfo that integration code runs as, either by authenticating through the
 * SECURITY service or, when multi-tenancy is enabled, by handing back a user already bound to the
 * current thread. setTenantUserInfo and setTenantCodeContext store per-thread values, and the
 * clean and clear methods reset them. The getUserInfo and getNewUserInfo variants consult the
 * thread-bound user before authenticating. Property-driven checks decide whether default login is
 * permitted and whether disconnectUser actually disconnects. A RemoteException from the server is
 * wrapped in an MXApplicationException with keys system and remoteexception.
 */
package psdi.iface.util;

import java.rmi.RemoteException;
import java.security.Principal;
import java.util.Locale;

import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import psdi.iface.mic.MicUtil;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class SecurityUtil 
{ 
	public static final String ALLOWDFLTLOGIN = "ALLOWDFLTLOGIN"; /*Setting name which will define the allowance of default login*/
	/**
	 * Each thread sees only the value it set, and the value stays on that thread until
	 * cleanTenantUserInfo sets it to null; otherwise a later task running on the same pooled
	 * thread is handed the same user.
	 */
	private static ThreadLocal<UserInfo> tenantUserInfo = new ThreadLocal<UserInfo>();
	/**
	 * Per-thread tenant code, read back only through getTenantCodeContext; nothing in this class
	 * uses it when authenticating.
	 */
	private static ThreadLocal<String> tenantCodeContext=new ThreadLocal<String>();
	
	public static void setTenantUserInfo(UserInfo userInfo) {
		tenantUserInfo.set(userInfo);
	}
	
	public static void cleanTenantUserInfo() {
		tenantUserInfo.set(null);
	}
	
	public static void setTenantCodeContext(String tenantCode){
		tenantCodeContext.set(tenantCode);
	}
	
	public static void clearTenantCodeContext(){
		tenantCodeContext.set(null);
	}
	
	public static String getTenantCodeContext(){
		return tenantCodeContext.get();
	}
	/**
	 * With multi-tenancy on and a thread-bound user present, that user is returned and all
	 * arguments are ignored. Otherwise, when mxe.useAppServerSecurity is 1, the login id is
	 * replaced by the caller principal's name from the session context and the password is not
	 * used; any other value authenticates the given login id and password.
	 */
	public static UserInfo getUserInfo(String loginid, String password, SessionContext ctx) throws MXException
	{	
		if (MXServer.isMTEnabled()) {
			if (tenantUserInfo.get() != null) {
				return tenantUserInfo.get();
			}
		}
		try
		{
			MXServer mxServer 			= MXServer.getMXServer();
			boolean useSecurity = mxServer.getProperty("mxe.useAppServerSecurity").equals("1");
			
			if(useSecurity) //use login information from EJBContext
			{
				Principal principal = ctx.getCallerPrincipal();
				loginid = principal.getName();			
								
				UserInfo userInfo = SecurityUtil.getNewUserInfo(loginid);
				return userInfo;
			
			}
			else  //use user/password specified in method call
				return SecurityUtil.getNewUserInfo(loginid, password);
		}
		catch(RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception", re);
		}
	}
	
	/**
	 * mxe.int.allowdefaultlogin wins unless it is unset or -1. In that case the ALLOWDFLTLOGIN
	 * environment entry is looked up, and a null or blank value is treated as 1. If the JNDI
	 * lookup throws, the error is logged and default login is allowed.
	 */
	public static  boolean isAllowDefaultLogin() throws MXException
	{
		try
		{
			/*Start with property value if configured in CFG*/
			String allowDefltLogin = MicUtil.getProperty("mxe.int.allowdefaultlogin");
			
			if(allowDefltLogin == null || allowDefltLogin.equals("-1"))
			{
				InitialContext ic = new InitialContext();
				String propAllowDfltLogin = (String) ic.lookup("java:comp/env/" + ALLOWDFLTLOGIN);
				propAllowDfltLogin = propAllowDfltLogin != null && propAllowDfltLogin.trim().length() != 0 ? propAllowDfltLogin : "1";
				
				return MXFormat.stringToBoolean(propAllowDfltLogin);
			}
			else
			{
				return MXFormat.stringToBoolean(allowDefltLogin);
			}
		}
		catch(NamingException ne)
		{
			MicUtil.INTEGRATIONLOGGER.error(ne.getMessage(), ne);
			return true;
		}
	}
	
	/**
	 * The allowance check runs before the tenant shortcut, so when default login is disallowed
	 * this throws nouserinfo even if a tenant user is bound to the thread.
	 */
	public static UserInfo getUserInfo() throws MXException
	{
		if(!isAllowDefaultLogin())
		{
			throw new MXApplicationException("iface", "nouserinfo");
		}
		if (MXServer.isMTEnabled()) {
			if (tenantUserInfo.get() != null) {
				return tenantUserInfo.get();
			}
		}
		UserInfo userInfo = getNewUserInfo();
		return userInfo;
	}
	
	/**
	 * Authenticates the user named by the mxe.int.dfltuser property through authenticateUser, and
	 * marks the returned session as local.
	 */
	public static UserInfo getNewUserInfo() throws MXException
	{
		if (MXServer.isMTEnabled()) {
			if (tenantUserInfo.get() != null) {
				return tenantUserInfo.get();
			}
		}
		try
		{
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			UserInfo userInfo = secServ.authenticateUser(MXServer.getMXServer().getProperty("mxe.int.dfltuser", Locale.getDefault().getLanguage()), true);
			userInfo.setLocalSession(true);
			return userInfo;
		}
		catch(RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception", re);
		}
	}
	
	/**
	 * Used by getUserInfo when application server security is off; a bound tenant user still takes
	 * precedence over the supplied credentials.
	 */
	public static UserInfo getNewUserInfo(String loginid, String password) throws MXException
	{
		if (MXServer.isMTEnabled()) {
			if (tenantUserInfo.get() != null) {
				return tenantUserInfo.get();
			}
		}
		try
		{
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY"); 
			UserInfo userInfo = secServ.authenticateUser(loginid,password, null);
			userInfo.setLocalSession(true);
			return userInfo;
		}
		catch(RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception", re);
		}
	}
	
	/**
	 * Takes the login id as an array and passes it with the password to authenticateUserM.
	 */
	public static UserInfo getNewUserInfo(String[] loginid, String password) throws MXException
	{
		if (MXServer.isMTEnabled()) {
			if (tenantUserInfo.get() != null) {
				return tenantUserInfo.get();
			}
		}
		try
		{
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			UserInfo userInfo = secServ.authenticateUserM(loginid,password, null);
			userInfo.setLocalSession(true);
			return userInfo;
		}
		catch(RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception", re);
		}
	}
	/**
	 * A null user is a no-op; otherwise the session is disconnected only when isDisconnectUser
	 * allows it.
	 */
	public static void disconnectUser(UserInfo userInfo) throws MXException
	{
		try
		{
			if(userInfo == null)
				return;
			
			if(isDisconnectUser())
			{
				SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");		
				secServ.disconnectUser(userInfo,3);
			}
			return;
		}
		catch(RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception", re);
		}
	}
	
	/**
	 * When the property is set, MXFormat.stringToBoolean converts its value, and that result alone
	 * decides.
	 */
	public static boolean isDisconnectUser() throws RemoteException, MXException  
	{
		/*
		 * The property "mxe.int.disconnectuser" can be used to skip the disconnectUser call.
		 * If the property is not set, the user is disconnected.
		 */
		String prop = MicUtil.getProperty("mxe.int.disconnectuser");
		
		if(prop == null)
			return true;
		else
			return MXFormat.stringToBoolean(prop);
	}
	
	/**
	 * Authenticates by login id alone; getUserInfo uses this for the application-server principal
	 * path.
	 */
	public static UserInfo getNewUserInfo(String loginid) throws MXException
	{
		if (MXServer.isMTEnabled()) {
			if (tenantUserInfo.get() != null) {
				return tenantUserInfo.get();
			}
		}
		try
		{
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			UserInfo userInfo = secServ.authenticateUserForLoginID(loginid, true);
			userInfo.setLocalSession(true);
			return userInfo;
		}
		catch(RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception", re);
		}
	}
	
	/**
	 * Passes the whole login-detail array to authenticateUserForLoginID, which decides how the
	 * elements are read.
	 */
	public static UserInfo getNewUserInfo(String loginDet[]) throws MXException
	{
		if (MXServer.isMTEnabled()) {
			if (tenantUserInfo.get() != null) {
				return tenantUserInfo.get();
			}
		}
		try
		{
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			UserInfo userInfo = secServ.authenticateUserForLoginID(loginDet,true);
			userInfo.setLocalSession(true);
			return userInfo;
		}
		catch(RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception", re);
		}
	}
	
	/**
	 * Authenticates a user by login details that include the tenant.
	 * @param loginDet login details
	 * @throws MXException
	 */
	public static UserInfo getNewUserInfoWithTenantID(String loginDet[]) throws MXException
	{
		// Even here, with multi-tenancy on, a thread-bound tenant user is returned before the
		// tenant details in loginDet are used.
		if (MXServer.isMTEnabled()) {
			if (tenantUserInfo.get() != null) {
				return tenantUserInfo.get();
			}
		}
		try
		{
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			
			UserInfo userInfo = secServ.authenticateUserForLoginIDAndTenantID(loginDet, true);
			userInfo.setLocalSession(true);
			return userInfo;
		}
		catch(RemoteException re)
		{
			throw new MXApplicationException("system", "remoteexception", re);
		}
	}
}
