package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloUserAlreadyExistsException;
import ilog.odm.security.IloSubject;

import java.util.Set;

/**
 * An internal-use-only IloUser interface. IloRow objects implementing this
 * interface cannot be accessed from client classes.
 */
public interface IloUser extends ilog.odm.datasvc.IloUser, IloSubject {

    public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * Utility class for accessing internal items based on public ones.
     */
    static public class As {
        /**
         * This is a plain cast. It fails with ClassCastException unless c also implements this
         * internal interface, and a null passes through as null.
         */
        public static IloUser internal(ilog.odm.datasvc.IloUser c) {
            return (IloUser) c;
        }
    };

    /**
     * Same signature as IloWorkspaceItem.getRowId, so one class can implement both with a single
     * method.
     */
    Long getRowId();

    void addRight(String right) throws IloDataException;

    void removeRight(String right) throws IloDataException;
    
    void delete() throws IloDataException;
    
    void setName(String name) throws IloDataException, IloUserAlreadyExistsException;

    void addRole(String role) throws IloDataException;

    void removeRole(String role) throws IloDataException;

    Set<String> getRoles() throws IloDataException;

}
