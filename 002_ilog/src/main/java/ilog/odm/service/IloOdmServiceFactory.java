/*
 * Creates an ODM service from an application file: it logs the request and product information,
 * then builds the service through the launcher's extension class loader.
 */
package ilog.odm.service;

import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloOdmProduct;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.util.concurrent.Callable;

public class IloOdmServiceFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private IloOdmServiceFactory() {
		// prevent creating instances of this class
		// this call is just to ensure that the instance is initialized
		IloIso8601DateFormat.getDefault();
	}

	public static IloOdmService createOdmService(
			final File odmApplicationFile) throws Exception {

		// Logging comes before any loading, so the request is recorded even if creation later
		// throws.
		IloServiceMessageCodes.CIVDM1001I_create_service.log(odmApplicationFile
				.toString());
		IloOdmProduct.logProductInformation();
		
		// makeService is wrapped in a Callable so it runs through runWithExtensionClassLoader for
		// the same file instead of being called directly.
		return IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(odmApplicationFile,
				new Callable<IloOdmService>() {

					@Override
					public IloOdmService call() throws Exception {
						return IloOplOdmLauncherNoGUI.makeService(odmApplicationFile);
					}
				});
	}
}
