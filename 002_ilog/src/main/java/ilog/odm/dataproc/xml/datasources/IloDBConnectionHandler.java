/*
 * Collects one database connection definition from XML and turns it into an
 * IloDBConnectionProfileImpl. Child elements set the JDBC driver name, the URL text and one
 * authentication mode. Meanwhile, flags track whether parsing is inside JDBCURL or authentication.
 * The closing connection tag builds the profile through the factory, loads the driver class, and
 * applies auto-commit and credentials. It then stores the profile in the shared map under its id,
 * clears its state and returns to the previous handler.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloCollectingIssueReporter;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloCredentialManager;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.io.CharArrayWriter;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloDBConnectionHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Owned by the caller and shared across connections, so a later connection with the same id
	 * replaces the earlier entry.
	 */
	private final Map _dbConnectionResult;

	private String _currentId;
	
	private final String _autoCommit;

	private String _currentDriver;

	/**
	 * Buffers URL text across several characters calls, since a SAX parser may split one text node
	 * into chunks.
	 */
	private CharArrayWriter _currentUrl;

	private boolean _inUrl;

	private boolean _inAuth;

	private String _currentAuthMessage;

	private IloCredential _credential;

	private final IloDataServiceXmlFactory _xmlFactory =
		new IloDataServiceXmlFactory(new IloCollectingIssueReporter());


  public IloDBConnectionHandler(
    IloDefaultRecursiveHandler previous,
    String id,
    String auto_commit,
    Map dbConnectionResult) {
	  super(previous);
	  _dbConnectionResult = dbConnectionResult;
	  _currentId = id;
	  _autoCommit = auto_commit;
	  _currentUrl = new CharArrayWriter();
	}

	  public void startElement(
			String uri,
    		String localName,
    		String qName,
    		Attributes attributes) throws SAXException {
		if (qName.equals("JDBCDriverClass"))
			_currentDriver = attributes.getValue("name");
		else if (qName.equals("JDBCURL"))
			_inUrl = true;
		else if (qName.equals("authentication"))
			_inAuth = true;
		else if (_inAuth) {
			if (qName.equals("none"))
				_credential = IloCredentialManager.NoPasswordRequired;
			else if (qName.equals("user")) {
				_currentAuthMessage = attributes.getValue("message");
				// The login is optional for a prompted authentication
				String login = attributes.getValue("login");
				// A prompted user without a login leaves no credential, so only the prompt is
				// applied later.
				_credential =  login == null ? null: new IloCredential(login, null);
			} else if (qName.equals("profile")) {
				String login = attributes.getValue("login");
				String password = attributes.getValue("password");
				_credential = new IloCredential(login, password);
			}
		}
	  }

	  public void characters(char[] ch, int start, int length) throws SAXException {
		if (_inUrl)
			_currentUrl.write(ch, start, length);
	  }

	  public void endElement(
			String uri,
    		String localName,
    		String qName) throws SAXException {
	    if (qName.equals("connection")) {
	    	// The driver is validated before anything is stored. A class that cannot be loaded
	    	// becomes a localized parse error and the map is left unchanged.
	    	String jdbcDriverClassName = _currentDriver.toString().trim();
	    	try {
				final IloDBConnectionProfileImpl conn =
					(IloDBConnectionProfileImpl) _xmlFactory.createElement(
						"connection");
				conn.setId(_currentId);
				conn.setJDBCDriverClassName(jdbcDriverClassName);
				conn.validateJDBCDriver();
				conn.setJDBCConnectionString(_currentUrl.toString());
				// Boolean.parseBoolean gives true only for "true", in any case. Without the
				// attribute, the profile keeps its default of false.
				if (_autoCommit != null) {
					conn.setAutoCommit(Boolean.parseBoolean(_autoCommit));
				}
				if (_credential != null)
					conn.setAuthenticationFixed(
							_credential.getLogin(),
							_credential.getPasswd());
				// setAuthenticationWithPrompt replaces any existing authentication element. So for
				// a user element with both a login and a message, the fixed setting written just
				// above is replaced by the prompt form carrying that login.
				if (_currentAuthMessage != null)
					conn.setAuthenticationWithPrompt(
							_credential != null ? _credential.getLogin() : null,
							_currentAuthMessage);
				_dbConnectionResult.put(_currentId, conn);
				resetCurrentValues();
				backToPreviousHandler();
				
			} 
			catch (ClassNotFoundException e) {
				String message =
					IloOdmResourceProvider.getResourceProvider().
								getFormattedString(
									"ilog.odm.dataproc.xml.datasources.cantLoadDBDriver",
									new Object[]{jdbcDriverClassName});
				IloXmlParsingException ex2 = new IloXmlParsingException(this, message, true);
				throw ex2;				
			}
	    } else if (qName.equals("JDBCURL")) {
	      _inUrl = false;
	    } else if(qName.equals("authentication")) {
  	      _inAuth = false;	    	
	    }
	  }


  private void resetCurrentValues() {
	_currentId = null;
	_currentDriver = null;
	_inUrl = false;
	_currentUrl = null;
	_credential = null;
	_inAuth = false;
	_currentAuthMessage = null;
  }
}
