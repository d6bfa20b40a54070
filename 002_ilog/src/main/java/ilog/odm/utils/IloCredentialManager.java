package ilog.odm.utils;

/** Manages user credentials
 * 
 *
 */
public interface IloCredentialManager {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  
    /** returning by getCredential, means no password is required */
    public static final IloCredential NoPasswordRequired = new IloCredential(null, null);  
  
    /** 
     * Gets a password for given keystore-url. There is a prompter, it can be null which means no prompter.
     *  
     * <p>   To inform the credential manager we don't want to use authentication 
     *      mechanism, we return <code>NoPasswordRequired</code> <br>
     * @param login 
     * @param keyStoreUrl 
     *
     * @return <code>null</code> if a password is needed and no credential is available<br> 
     *         <code>NoPasswordRequired</code> means no password needed.<br>
     *         Otherwise it is the credential
     */
    public IloCredential getCredential(String login, String keyStoreUrl);

    /** 
     *  Informs the credential manager that the supplied password is bad (for the given keyStoreUrl),<br>
     * so it is invalidated. 
     * 
     * */
    public void validateCredential(String keyStoreUrl, IloCredential c);
    
    /** Set a prompter */
    public void setPrompter (IloCredentialPrompter prompter); 

    /** @return the prompter, maybe null */
    public IloCredentialPrompter getPrompter(); 
}
