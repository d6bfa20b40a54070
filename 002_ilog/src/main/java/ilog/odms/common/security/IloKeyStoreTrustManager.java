package ilog.odms.common.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Implements an extension of X509TrustManager accepting self-signed server certificates.
 */
public abstract class IloKeyStoreTrustManager
implements X509TrustManager {

    // Copyright notice
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    /**
     * Stored aliases are "odme", then "odme-0", "odme-1" and so on.
     */
    public static final String DEFAULT_ALIAS_PREFIX = "odme";

    private final X509TrustManager _defaultTrustManager;
    private final File _privateKeyStoreFile;
    private final KeyStore _privateKeyStore;
    private volatile X509TrustManager _privateTrustManager;
    /**
     * True while no key store file exists and nothing has been stored; while true, the private
     * check is skipped.
     */
    private volatile boolean _privateKeyStoreIsEmpty;
    private final String _keyStorePassword;
    
    public static enum TrustResult {
        REJECT,
        ACCEPT_ONCE,
        ACCEPT_ALWAYS
    }

    /**
     * Certificates approved during the lifetime of this object, never persisted; Vector keeps
     * concurrent handshakes from corrupting the list.
     */
    private final List<X509Certificate> _approvedSessionCertsList =
        new Vector<X509Certificate>();

    /**
     * Constructor.
     * @param keyStoreFile the private key store
     * @throws GeneralSecurityException
     * @throws IOException
     */
    protected IloKeyStoreTrustManager(File keyStoreFile, String keyStorePassword)
    throws GeneralSecurityException, IOException {
        _defaultTrustManager = getTrustManager(null);
        this._privateKeyStoreFile = keyStoreFile;
        if (null == keyStorePassword)
            throw new IllegalArgumentException("Invalid null password");
        this._keyStorePassword = keyStorePassword;
        // Based only on file existence, so an existing file with no entries still counts as
        // non-empty.
        _privateKeyStoreIsEmpty = (!this._privateKeyStoreFile.exists());
        // A missing file gives an empty in-memory store; no file is written until a certificate is
        // stored.
        this._privateKeyStore = loadKeyStore(this._privateKeyStoreFile, keyStorePassword);
        this._privateTrustManager = getTrustManager(this._privateKeyStore);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return this._defaultTrustManager.getAcceptedIssuers();
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException {
        this._defaultTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * Client checks and accepted issuers use the JVM truststore only; the private store and
     * approval apply to server chains.
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException {
        // Check if all chain certifs already accepted during this session
        // If yes, just accept
        int notYetApproved = chain.length;
        // The checks are skipped only if every certificate in the chain was approved; with 3
        // certificates and 2 approved, 1 remains and all checks run.
        for (X509Certificate cert : chain) {
            if (this._approvedSessionCertsList.contains(cert))
                notYetApproved--;
        }
        if (notYetApproved > 0) {
            // Check first with current Java's truststore
            try {
                // Order is JVM truststore, then private key store, then user approval; the first
                // success ends the check.
                this._defaultTrustManager.checkServerTrusted(chain, authType);
            }
            catch (CertificateException defTrustMgrCertExc) {
                if (this._privateKeyStoreIsEmpty)
                    handleCertificateApproval(chain, authType, defTrustMgrCertExc);
                else {
                    // Check with private keystore
                    try {
                        this._privateTrustManager.checkServerTrusted(chain, authType);
                    }
                    catch (CertificateException privTrustMgrCertExc) {
                        handleCertificateApproval(chain, authType, privTrustMgrCertExc);
                    }
                }
            }
        }
    }

    /**
     * REJECT rethrows the exception from the last failed check; ACCEPT_ONCE only records the chain
     * for this session; ACCEPT_ALWAYS also persists it.
     */
    private void handleCertificateApproval(
        X509Certificate[] chain,
        String authType,
        CertificateException defTrustMgrCertExc)
    throws CertificateException {
        // None of the checks succeeded: ask for approval
        TrustResult approved;
        try {
            // Any exception from the subclass is treated as a rejection.
            approved = approveCertificate(chain);
        }
        catch (Exception exc) {
            approved = TrustResult.REJECT;
        }
        switch (approved) {
        case REJECT:
            throw defTrustMgrCertExc;
        case ACCEPT_ALWAYS:
            synchronized (this._privateKeyStore) {
            for (X509Certificate cert : chain) {
                try {
                    // Each store rewrites the whole file and rebuilds the trust manager; a failed
                    // store is logged and the loop goes on.
                    this._privateTrustManager =
                        storeCertificate(cert);
                    this._privateKeyStoreIsEmpty = false;
                }
                catch (Exception e) {
                    getLogger().log(Level.SEVERE, e.getLocalizedMessage(), e);
                }
            }
            // May still throw, and then the chain is not added to the session list below.
            this._privateTrustManager.checkServerTrusted(chain, authType);
            }
            break;
        }
        // Reached only for ACCEPT_ONCE and ACCEPT_ALWAYS, since REJECT has already thrown.
        for (X509Certificate cert : chain) {
            this._approvedSessionCertsList.add(cert);
        }
    }

    /**
     * @return the Logger to be used to signal user-defined approval retrieval failure. 
     */
    protected abstract Logger getLogger();

    /**
     * @param chain certificate chain
     * @return action to takes when facing this certificate chain
     * @throws Exception 
     */
    protected abstract TrustResult approveCertificate(X509Certificate[] chain)
    throws Exception;

    /**
     * @param keyStore null defines the current Java's truststs
     * @return the only X509TrustManager defined by the TrustManagerFactory
     * @throws GeneralSecurityException
     */
    public static X509TrustManager getTrustManager(KeyStore keyStore)
    throws GeneralSecurityException {
        TrustManagerFactory tmf = 
            TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the JVM's default truststore.
        tmf.init(keyStore);
        // The first X509TrustManager returned by the factory is used; any others are ignored.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager)
                return (X509TrustManager)tm;
        }
        throw new IllegalStateException(
            "No X509TrustManager defined for" +
            (keyStore == null ?
                " current JVM" :
                " keystore: " + keyStore));
    }

    /**
     * Store the certicate in the key store in a new entry (e.g. "{@value #DEFAULT_ALIAS_PREFIX}-xx")
     * and returns a TrustManager checking against the key store.  
     * @param cert the certificate to store
     * @throws IOException
     * @throws GeneralSecurityException
     */
    protected X509TrustManager storeCertificate(X509Certificate cert)
    throws IOException, GeneralSecurityException {
        return
            storeCertificate(
                cert,
                this._privateKeyStoreFile,
                this._privateKeyStore,
                this._keyStorePassword);
    }

    protected static final X509TrustManager storeCertificate(
        X509Certificate cert,
        File privateKeyStoreFile,
        KeyStore privateKeyStore,
        String keyStorePassword)
    throws IOException, GeneralSecurityException {
        int index = 0;
        String alias = DEFAULT_ALIAS_PREFIX;
        // Picks the first free alias: if "odme" and "odme-0" exist, the certificate goes under
        // "odme-1".
        while (privateKeyStore.containsAlias(alias))
            alias = DEFAULT_ALIAS_PREFIX + "-" + index++;
        // The in-memory store keeps the entry even if writing the file below fails.
        privateKeyStore.setCertificateEntry(alias, cert);
        // FileOutputStream truncates the existing file, which is then rewritten with the whole
        // store.
        OutputStream out = new FileOutputStream(privateKeyStoreFile);
        try {
            privateKeyStore.store(out, keyStorePassword.toCharArray());
        } finally {
            out.close();
        }
        return getTrustManager(privateKeyStore);
    }

    /**
     * @param privateKeyStoreFile absolute file path for private key store
     * @return the loaded key store, empty if the file does not exist
     * @throws IOException 
     * @throws GeneralSecurityException 
     */
    protected static KeyStore loadKeyStore(File privateKeyStoreFile, String keyStorePassword)
    throws IOException, GeneralSecurityException {
        // The file must be in the JVM's default key store type.
        KeyStore keyStore 
            = KeyStore.getInstance(KeyStore.getDefaultType());
        if (!privateKeyStoreFile.exists()) {
            // Loading from a null stream initializes an empty store, which must happen before the
            // store is used.
            keyStore.load(null, keyStorePassword.toCharArray());
        }
        else {
            InputStream in =
                new FileInputStream(privateKeyStoreFile);
            try {
                // A wrong password or a file in another format makes load throw.
                keyStore.load(in, keyStorePassword.toCharArray());
            } finally {
                in.close();
            }
        }
        return keyStore;
    }
}
