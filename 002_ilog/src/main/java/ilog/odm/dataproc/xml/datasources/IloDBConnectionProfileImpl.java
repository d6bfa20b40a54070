/*
 * Backs a database connection profile with a dom4j element tree. Setters create or replace the
 * JDBCDriverClass, JDBCURL and authentication children and fire a change event, and getters read
 * them back through XPath lookups relative to this element. Authentication is held as one of three
 * child elements: none, user (a prompt message with an optional login) or profile (a login plus a
 * password in IloTransformer's transformed form). The loaded driver class and the auto-commit flag
 * live only in fields. checkConformity adds a duplicate-id check against the enclosing profiles
 * list.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.datasvc.profile.IloDBConnectionProfile;
import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.profile.IloXmlModelElementWithId;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloCredentialManager;
import ilog.odm.utils.IloTransformer;

import org.dom4j.Element;
import org.dom4j.QName;

public class IloDBConnectionProfileImpl
				extends IloXmlModelElementWithId
				implements IloDBConnectionProfile {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Set only by validateJDBCDriver, and null until that runs.
	 */
	private Class _jdbcDriverClass;
	
	/**
	 * Held in memory only; neither accessor here writes it into the XML element.
	 */
	private boolean _autoCommit = false;
  
	IloDBConnectionProfileImpl(QName qname) {
	  super(qname);
	}

  public void setJDBCDriverClassName(String classname) {
    Element element =
      createOrGetElement(
                                        "JDBCDriverClass",
                                        new String[] {"JDBCURL", "authentication"});
    element.addAttribute("name", classname);
    fireChangedEvent();
  }

  public String getJDBCDriverClassName() {
    Element element =
      (Element) selectSingleNode("JDBCDriverClass");
    // Null both when the element is missing and when it has no name attribute.
    return (element == null) ? null : element.attributeValue("name", null);
  }

  public void setJDBCConnectionString(String url) {
    Element element =
      createOrGetElement("JDBCURL", new String[] {"authentication"});
    element.setText(url);
    fireChangedEvent();
  }

  public String getJDBCConnectionString() {
    Element element =
      (Element) selectSingleNode("JDBCURL");
    // The text is trimmed on read but stored as given by setJDBCConnectionString.
    return (element == null) ? null : element.getTextTrim();
  }

  public void setAuthenticationFixed(String login, String password) {
    IloXmlModelElement authentication = 
      (IloXmlModelElement) selectSingleNode("authentication");
    // Removing the old authentication first keeps a single mode, so switching from a prompt to
    // fixed credentials drops the user element.
    if (authentication != null)
      remove((Element)authentication);
    authentication =
      createOrGetElement("authentication");
    if ((login == null) && (password == null))
      authentication.createOrGetElement("none");
    else {
      Element profile =
        authentication.createOrGetElement("profile");
      profile.addAttribute("login", login);
      if (password == null) 
          password = "";
      // The isTransformed check keeps an already transformed value from being transformed twice,
      // so passing a stored value back in leaves it unchanged.
      if ( !IloTransformer.getInstance().isTransformed(password))
      	password = IloTransformer.getInstance().doTransform(password);    	
      profile.addAttribute("password", password);
    }
    fireChangedEvent();    
  }

  public void setAuthenticationWithPrompt(String login, String loginPromptMessage) {
    IloXmlModelElement authentication = 
      (IloXmlModelElement) selectSingleNode("authentication");
    if (authentication != null)
      remove((Element)authentication);
    authentication =
      createOrGetElement("authentication");
    Element user = authentication.createOrGetElement("user");
    if (login != null)
      user.addAttribute("login", login);
    user.addAttribute("message", loginPromptMessage);
    fireChangedEvent();
  }


  public String getAuthenticationLogin() {
    Element profile =
      (Element) selectSingleNode("authentication/profile");
    if (profile != null)
      return profile.attributeValue("login");
    // A fixed profile takes precedence, and a prompted user's login is returned only when no
    // profile exists.
    Element user = (Element) selectSingleNode("authentication/user");
    if (user != null)
      return user.attributeValue("login");
    return null;
  }
  	  
  public String getAuthenticationPassword() {
    Element profile =
      (Element) selectSingleNode("authentication/profile");
    if(profile == null)
    	return null;

    String password = profile.attributeValue("password");	
    // Values not in transformed form are returned as stored.
    if (IloTransformer.getInstance().isTransformed(password))
    	password = IloTransformer.getInstance().undoTransform(password);

    return password;
  }

  public void encryptAuthenticationPassword() {
	  Element profile = (Element) selectSingleNode("authentication/profile");
	  if (profile == null)
		  return;
	  String password = profile.attributeValue("password");	
	  // An already transformed password is left alone and raises no warning.
	  if (IloTransformer.getInstance().isTransformed(password))
		  return;

	  password = IloTransformer.getInstance().doTransform(password);

	  profile.addAttribute("password", password);

	  // The warning names this profile's id when one is set and non-empty, and uses a generic
	  // message otherwise.
	  if (this.isIdSet() && (this.getId() != null) && (this.getId().length() != 0))
		  this.warning("ilog.odm.dataproc.xml.datasources.PasswordEncrypted", new Object[] {this.getId()});
	  else
		  this.warning("ilog.odm.dataproc.xml.datasources.RepositoryPasswordEncrypted");
  }


public String getAuthenticationPrompt() {
    Element user =
      (Element) selectSingleNode("authentication/user");
    return (user == null) ? null : user.attributeValue("message");
  }

  public IloCredential getDBAccessCredential() {
    final Element none =
      (Element) selectSingleNode("authentication/none");
    if (none != null)
      return IloCredentialManager.NoPasswordRequired;
    // A prompted user with a login yields a credential whose password is null, since no profile
    // element exists. No login at all yields null.
    IloCredential c =
      getAuthenticationLogin() == null ?
      null :
      new IloCredential(
        getAuthenticationLogin(),
        getAuthenticationPassword());
    return c;
  }

  /**
   * Compute the JDBC driver class
   */
  public void validateJDBCDriver() throws ClassNotFoundException {    
	  _jdbcDriverClass = IloClassUtils.forName(getJDBCDriverClassName());
  }

  /** 
   * Get the JDBC driver class
   */
  public Class getJDBCDriverClass() {
	  return _jdbcDriverClass;
  }

  protected void checkConformity() {

	  super.checkConformity();
	  // 1: conform, 3: error
	  if (_isConform != 1)
		  return;
	
	  // Don t allow duplicate IDs
	  if (getParent() instanceof IloDBConnectionProfilesList)	{
	  	IloDBConnectionProfilesList parent = (IloDBConnectionProfilesList)getParent();
		  	if (parent.isDuplicateId(this)) {
		  		_isConform = 3;
		  		_errorMessage = IloOdmResourceProvider.getResourceProvider().
		  			getFormattedString("ilog.odm.dataproc.xml.datasources.DBConnectionDuplicateId", new Object[] {getId()});
		  		return;
		  	}
	  }
  }	
	  
		@Override
		public boolean getAutoCommit() {
			return _autoCommit;
		}
		
		public void setAutoCommit(boolean auto_commit) {
			_autoCommit = auto_commit;
		}
	  
}
