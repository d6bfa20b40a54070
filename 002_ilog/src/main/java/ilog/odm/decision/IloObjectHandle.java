/*
 * Defines serializable handles for objects. ObjectId wraps a non-null string id and compares,
 * hashes and prints by that id alone. The shared CONTROLLER handle is built from the fixed
 * CONTROLLER_ID string.
 */
package ilog.odm.decision;

import java.io.Serializable;

public interface IloObjectHandle extends Serializable {

    public static class ObjectId implements IloObjectHandle {
        public static String TO_STRING_PREFIX = "Id[\"";
        public static String TO_STRING_SUFFIX = "\"]";

        public boolean equals(Object obj) {
            // Only another ObjectId can be equal, and two distinct instances with the same id
            // string are equal.
            if (obj instanceof ObjectId)
                return _id.equals(((ObjectId)obj)._id);
            return false;
        }

        public int hashCode() {
            return _id.hashCode();
        }

        public String toString() {
            // For example, the CONTROLLER handle prints as Id["IloController"].
            return TO_STRING_PREFIX + _id + TO_STRING_SUFFIX;
        }

        public ObjectId(String id) {
            // Rejecting null keeps _id non-null, which equals, hashCode and toString rely on.
            if (id == null)
                throw new IllegalArgumentException();
            _id = id;
        }

        String _id;
        private static final long serialVersionUID = 7509880230585794161L;
    }

    public static String CONTROLLER_ID = "IloController";
    public static IloObjectHandle CONTROLLER = new ObjectId(CONTROLLER_ID);


    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
