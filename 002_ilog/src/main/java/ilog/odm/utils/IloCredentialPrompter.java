package ilog.odm.utils;

/** Prompts the user to get credentials
 * 
 *
 */
public interface IloCredentialPrompter {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /** 
     * Prompts the user for a password
     * @param login Login that needs a password to access the resource.
     * @param message Message to be printed for the password prompt
     * @return <code>null</code> if the user gave up.<br> 
     *         <code>NoPasswordRequired</code> means no password needed.<br>
     *         Otherwise it is the credential
     */
    public IloCredential askForCredential(String login, String message);

}
