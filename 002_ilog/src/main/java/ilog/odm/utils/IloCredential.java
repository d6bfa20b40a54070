package ilog.odm.utils;

/** Holds user credentials  (login, password), scrambled to avoid easy plain text inspection 
 * cautiously immutable, although there is inner state. Non transformed strings are not 
 * exposed,  never stored, so minimum caution is taken
 */
public class IloCredential {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * Index 0 holds the transformed login, index 1 the transformed password; the values passed in
     * are never stored as given.
     */
    private final String[] _lp = new String[2];
    
    /** Constructor */
    public IloCredential(final String login, final String passwd) {
        _lp[0] = IloTransformer.getInstance().doTransform(login);
        _lp[1] = IloTransformer.getInstance().doTransform(passwd);
    }
    
    /** Get login, maybe null */
    public String getLogin() {
        return IloTransformer.getInstance().undoTransform(_lp[0]); 
    }
    
    /** Get passwd, maybe null */
    public String getPasswd() {
        return IloTransformer.getInstance().undoTransform(_lp[1]); 
    }
    
    public boolean equals(Object o) {
        if (o instanceof IloCredential) {
            IloCredential c = (IloCredential) o;
            // Compares the restored values, so credentials with the same login and password are
            // equal; null matches only null.
            return ((getLogin() == null && c.getLogin() == null) || (getLogin() != null && getLogin().equals(c.getLogin())))
            && 
            ((getPasswd() == null && c.getPasswd() == null) || (getPasswd() != null && getPasswd().equals(c.getPasswd())));
        }
        return false;
    }
    
    public int hashCode() {
        String l = getLogin();
        String p = getPasswd();
        return 31 * (l == null ? 0 : l.hashCode()) + (p == null ? 0 : p.hashCode());
    }
    
    public String toString() {
        // The password is deliberately left out of the string.
        String content = "login=" + getLogin(); // may be null
        return "IloCredential@" + Integer.toString(System.identityHashCode(this), 16) + "[" + content + ']';        
    }
        
}
