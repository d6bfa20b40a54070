package com.ibm.tivoli.maximo.export;

import psdi.security.UserInfo;

//Very stripped down notion of a session and logger
public interface IExportContext {
	/**
	 * ExcelExportWriter sends messages about unsupported cell values to log.
	 */
	public UserInfo getUserInfo();
	public void log(String message);
}
