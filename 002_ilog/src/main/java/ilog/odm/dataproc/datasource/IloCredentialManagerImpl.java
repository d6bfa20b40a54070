/*
 * Caches credentials by id and asks the prompter when no usable one is cached; validateCredential
 * stores a credential so that later getCredential calls for that id skip prompting.
 */
package ilog.odm.dataproc.datasource;

import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloCredentialManager;
import ilog.odm.utils.IloCredentialPrompter;

import java.util.HashMap;

public class IloCredentialManagerImpl implements IloCredentialManager {

	public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";
	
	private final HashMap<String, IloCredential> _credentials = new HashMap<String, IloCredential>();
	private IloCredentialPrompter _prompter;


	public void setPrompter(IloCredentialPrompter prompter) {
		_prompter = prompter;
		
	}

	public IloCredentialPrompter getPrompter() {
		return _prompter;
	}

	public IloCredential getCredential(String credentialId, String message) {
		IloCredential credential = _credentials.get(credentialId);
		// A cached entry with a null password still prompts unless it is the NoPasswordRequired
		// marker itself; a prompter must be set before any lookup that prompts.
		if ((credential == null) || ((credential.getPasswd() == null) && (credential != IloCredentialManager.NoPasswordRequired))) {
			// The prompted credential is returned but not cached here.
			credential = _prompter.askForCredential(credentialId, message);
		}
		return credential;
	}
	
	public void  validateCredential(String credentialId, IloCredential credential) {
		if (credential == null) {
			// Storing the marker instead of null means a validated id never prompts again.
			credential = IloCredentialManager.NoPasswordRequired;
		}
		_credentials.put(credentialId, credential);
	}

}
