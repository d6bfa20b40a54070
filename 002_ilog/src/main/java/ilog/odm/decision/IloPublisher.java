/*
 * Declares a single callback that publishes an arbitrary message object.
 */
package ilog.odm.decision;

public interface IloPublisher {
    // To publish a message
    public void publish(Object message);

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
