package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Attribute-name constants for permit steps. PlusGPTWLckTgOp registers only the four step/AUTH
 * pairs as dependencies.
 */
public interface PlusGPTWLckTgOpRemote extends PlusGBasicStatelessMboRemote {
	public static final String PLUSGPERMITWORK_ISOCOMPLETE = "isocomplete"; // Isolation completed
	public static final String PLUSGPERMITWORK_ISOCOMPLETEAUTHID = "isocompleteauthid";// Isolation complete auth id
	public static final String PLUSGPERMITWORK_ISOCOMPLETEAUTH = "isocompleteauth"; // Isolation Complete Auth
	public static final String PLUSGPERMITWORK_ISOCOMPLETEDATE = "isocompletedate";	// Isolation Complete Date
	public static final String PLUSGPERMITWORK_SANCTIONTEST = "sanctiontest";// Sanction of Test
	public static final String PLUSGPERMITWORK_SANCTIONTESTAUTHID = "sanctiontestauthid";// Sanction of Test Auth id
	public static final String PLUSGPERMITWORK_SANCTIONTESTAUTH = "sanctiontestauth";// Sanction of Test Auth
	public static final String PLUSGPERMITWORK_SANCTIONTESTDATE	= "sanctiontestdate";// Sanction of Test Date
	public static final String PLUSGPERMITWORK_TESTCOMPLETE	= "testcomplete";// Test Complete
	public static final String PLUSGPERMITWORK_TESTCOMPLETEAUTHID = "testcompleteauthid";// Test Complete AuthID
	public static final String PLUSGPERMITWORK_TESTCOMPLETEAUTH	= "testcompleteauth";// Test Complete Auth
	public static final String PLUSGPERMITWORK_TESTCOMPLETEDATE	= "testcompletedate";// Test Complete Date
	public static final String PLUSGPERMITWORK_DEISOCOMPLETE = "deisocomplete";// De Isolation Complete
	public static final String PLUSGPERMITWORK_DEISOCOMPLETEAUTHID = "deisocompleteauthid";// De Isolation Auth ID
	public static final String PLUSGPERMITWORK_DEISOCOMPLETEAUTH = "deisocompleteauth";// De isolation Auth
	public static final String PLUSGPERMITWORK_DEISOCOMPLETEDATE = "deisocompletedate";// De Isolation Complete Date
	/**
	 * Recomputes the asset, location and device flags through the remote interface.
	 */
	public void setFlagsOnFields() throws MXException, RemoteException;
}
