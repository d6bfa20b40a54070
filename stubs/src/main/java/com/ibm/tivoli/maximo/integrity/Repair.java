/*
 * Stand-in for the maintenance host's integrity checker: one repair that it runs.
 */
package com.ibm.tivoli.maximo.integrity;

public interface Repair
{
	void doRepair() throws Exception;
}
