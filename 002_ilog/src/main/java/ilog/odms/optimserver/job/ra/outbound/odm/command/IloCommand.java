package ilog.odms.optimserver.job.ra.outbound.odm.command;

import java.io.Serializable;

/**
 * Marker interface for commands sent between the main process and the sub-process.
 */

public interface IloCommand extends Serializable {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
