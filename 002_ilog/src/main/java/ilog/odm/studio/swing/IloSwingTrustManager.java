/*
 * Builds a trust manager over a keystore file and, when the inherited keystore logic asks for a
 * certificate chain to be approved, shows a certificate dialog to the user. The constructors
 * resolve the keystore location, by default the versioned data home path with a fixed password,
 * and pass that file to IloKeyStoreTrustManager. approveCertificate runs the dialog on the Swing
 * event thread and maps the user's answer to a TrustResult.
 */
package ilog.odm.studio.swing;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.settings.IloSettingsHelper;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.odms.common.security.IloKeyStoreTrustManager;
import ilog.ui.utils.IloSwingHelper;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * A class that prompts new certificates to be approved by the user.
 * 
 */
public class IloSwingTrustManager extends IloKeyStoreTrustManager {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	public static final String KEYSTORE_FILE_NAME = "odmstudio.jks";

	private static final String DEFAULT_KEYSTORE_PASS = "manager";
	private final IloResourceProvider _provider;

	public IloSwingTrustManager() throws Exception {
		this(IloOdmResourceProvider.getResourceProvider());
	}

	/**
	 * Build the Trust Manager using the keystore located in the default
	 * location
	 */
	protected IloSwingTrustManager(IloResourceProvider provider) throws Exception {
		// Called by the no-argument constructor, which supplies the default resource provider.
		this(provider, DEFAULT_KEYSTORE_PASS, IloSettingsHelper.getVersionnedODMEDataHomePath());
	}

	/**
	 * Construct from a password and a keystore location
	 * 
	 * @param provider
	 *            The resource provider
	 * @param keyStorePassword
	 *            The keystore password
	 * @param keystoreDir
	 *            The keystore location
	 * @throws Exception
	 */
	public IloSwingTrustManager(IloResourceProvider provider, String keyStorePassword, String keystoreDir)
			throws Exception {
		super(makeKeyStoreFile(keystoreDir, KEYSTORE_FILE_NAME), keyStorePassword);
		_provider = provider;
	}

	/**
	 * Creates the directory tree when needed so the keystore file can be written there; with a
	 * null directory the bare file name resolves against the working directory.
	 */
	protected static File makeKeyStoreFile(String keystoreDir, String keyStoreFileName) {
		File privateKeyStoreFile;
		if (keystoreDir != null) {
			File keystoreDirFile = new File(keystoreDir);
			keystoreDirFile.mkdirs();
			privateKeyStoreFile = new File(keystoreDirFile, keyStoreFileName);
		} else {
			privateKeyStoreFile = new File(keyStoreFileName);
		}
		return privateKeyStoreFile;
	}

	protected TrustResult approveCertificate(final X509Certificate[] chain) throws Exception {
		// The dialog is built on the Swing event thread, inside a callable run with the extension
		// class loader.
		return IloSwingHelper.executeInSwingEventThreadNoThrow(IloClassUtils.runWithExtensionClassLoader(IloClassUtils
				.getExtensionClassLoader(), new Callable<TrustResult>() {
			public TrustResult call() {
				IloSwingCertificateDialog dialog = new IloSwingCertificateDialog(_provider);
				// Only the first certificate of the chain is shown to the user.
				dialog.setCertificateInfos(chain[0]);
				// OK trusts the certificate permanently through ACCEPT_ALWAYS; any other answer,
				// such as closing the dialog, rejects it.
				return dialog.showDialog(null) == JOptionPane.OK_OPTION ? TrustResult.ACCEPT_ALWAYS
						: TrustResult.REJECT;
			}
		}), "TrustChain");
	}

	@Override
	protected Logger getLogger() {
		return IloLogger.getDesktopStudioLogger();
	}
}
