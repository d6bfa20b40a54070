/*
 * Service that hands out the data and processing services and accepts login credentials with a
 * verify-at-login flag, plus an X.509 trust manager for certificate checks.
 */
package ilog.odm.service;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.utils.IloCredential;

import javax.net.ssl.X509TrustManager;

public interface IloOdmService extends IloService {

	static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	IloDataService getDataService();

	IloProcessingService getProcessingService();

	void setLogin(IloCredential login, boolean verifyAtLogin);

	void setTrustManager(X509TrustManager trustManager);
}
