package ilog.odm.studio.swing.monitoring;

/**
 * Marker interface for command types.
 * 
 *
 */
public interface CommandType {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
