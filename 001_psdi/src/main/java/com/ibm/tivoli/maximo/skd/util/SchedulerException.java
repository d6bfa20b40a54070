package com.ibm.tivoli.maximo.skd.util;

import psdi.util.MXApplicationException;

/**
 * An error of the scheduler: a message key of the scheduler group and the error that caused it.
 */
public class SchedulerException extends MXApplicationException {

	public SchedulerException(String key, Throwable cause) {
		super("scheduler", key, cause);
	}
}
