package psdi.common.context;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * This is applicable only for UI. Holds a per-thread context of the
 * current HTTP request.
 *
 */
public class UIContext {

	/**
	 * private constructor 
	 */
	private UIContext(Map<String, Object> map){
		this.map = map;
	}

	private static final String HTTPREQUEST = "HTTPREQUEST";
	private Map<String, Object> map = null;
	/**
	 * Holds one context per thread. A pooled request thread keeps its value after the request, so
	 * destroyCurrentContext must run when the request ends or the next request on that thread sees
	 * the old context.
	 */
	private static ThreadLocal<UIContext> currentContext = new ThreadLocal<UIContext>();


	/**
	 * gets the all the headers of given name. 
	 */
	public Enumeration<String> getHeader(String headerName) {
		HttpServletRequest request = (HttpServletRequest)map.get(HTTPREQUEST);
		// Needs a context built by createCurrentContext, which always stores the request.
		return request.getHeaders(headerName);
	}

	/**
	 * Gets the cookies.
	 */
	public Cookie[] getCookies() {
		HttpServletRequest request = (HttpServletRequest)map.get(HTTPREQUEST);
		return request.getCookies();
	}

	/**
	 * get the current context to get above details. 
	 */
	public static UIContext getCurrentContext(){
		return currentContext.get();
	}

	/**
	 * Marks the context as coming from the list tab.
	 */
	public void setFromListTab() {		
		map.put("listtab", true);
	}

	/**
	 * set the current app. 
	 */
	public void setCurrentApp(String appName) {
		map.put("app",appName);
	}

	/**
	 * get the current app.
	 */
	public String getCurrentApp(){
		return (String)map.get("app");
	}

	/**
	 * Sets false on ui context. 
	 */
	public void reSetFromListTab() {
		map.put("listtab", false);

	}
	/**
	 * return the current listtab/filter context
	 */
	public boolean isFromListTab() {
		// A flag that was never set reads as false.
		return map.get("listtab") == null ? false : (Boolean)map.get("listtab");
	}

	/**
	 * Creates the context.
	 * 
	 */
	public static UIContext createCurrentContext(HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put(HTTPREQUEST, request);
		// Replaces any context already bound to this thread without clearing the old map.
		setCurrentContext(map);
		return currentContext.get();
	}

	/**
	 * Sets the current context.
	 */
	private static void setCurrentContext(Map<String, Object> map) {
		currentContext.set(new UIContext(map));
	}

	/**
	 * clears the current context. There will be no data.
	 */
	public static void destroyCurrentContext() {
		if(currentContext.get() != null){
			currentContext.get().clearContext();
			currentContext.set(null);
		}
	}

	/**
	 * clear the context. 
	 */
	private void clearContext() {
		if(map != null)
			map.clear();
		// Any later call on this instance throws NullPointerException, so no caller may keep a
		// reference past destroyCurrentContext.
		map = null;


	}
}
