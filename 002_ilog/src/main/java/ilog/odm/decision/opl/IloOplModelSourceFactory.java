/*
 * Turns URLs into OPL model and data sources. When FileUtils can map a URL to a file name, the
 * factory receives that path; otherwise it receives an opened stream plus a name. makeDataSource
 * dispatches on the argument type: a URL or an IloOplDataSourceFactory.
 */
package ilog.odm.decision.opl;

import ilog.odm.utils.FileUtils;
import ilog.opl.IloOplDataSource;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModelSource;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * A factory for OPL model sources.
 */
public class IloOplModelSourceFactory implements
                                      IloOplModelSourceFactoryI {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final URL _modelURL;

    public IloOplModelSourceFactory(URL modelUrl) {
        super();
        _modelURL = modelUrl;
    }

    @Override
    public IloOplModelSource createModelSource(final IloOplFactory oplFactory) throws IOException {

        // For a file URL the model source is created from the path; otherwise from the URL's
        // stream, named by the URL string.
        String oplModelPath = FileUtils.getFileNameFromURL(_modelURL);
        if(null != oplModelPath) {
            return oplFactory.createOplModelSource(oplModelPath);
        }

        return oplFactory.createOplModelSourceFromStream(_modelURL.openStream(),_modelURL.toString());

    }

    static public IloOplDataSource makeDataSourceFromDataURL(IloOplFactory oplFactory, URL datURL) throws IOException {
        IloOplDataSource oplDataSource = null;
        String fileName = FileUtils.getFileNameFromURL(datURL);
        if(fileName != null)
        {
            oplDataSource = oplFactory.createOplDataSource(fileName);
        }
        else
        {
            // For a non-file URL the source name defaults to the URL string. For a jar URL it
            // becomes the canonical path of the jar file, URL-decoded as UTF-8: a jar path
            // containing %20 is named with a space, and any '+' also turns into a space.
            String result = datURL.toString();
            URLConnection connection = datURL.openConnection();
            if(connection instanceof JarURLConnection)
            {
                JarURLConnection jarURLConnection = (JarURLConnection)connection;
                URL jarUrl = jarURLConnection.getJarFileURL();
                result = new File(jarUrl.getFile()).getCanonicalPath();
                result = URLDecoder.decode(result, "utf-8");
            }
            oplDataSource = oplFactory.createOplDataSourceFromStream(datURL.openStream(), result);
        }
        return oplDataSource;
    }



    /**
     * A URL goes to makeDataSourceFromDataURL and a data source factory builds its own source. Any
     * other type throws IllegalArgumentException naming its class; a null argument reaches that
     * branch and getClass() throws NullPointerException instead.
     */
    static public IloOplDataSource makeDataSource(IloOplFactory oplFactory, Object datFileOrDSFactory) throws IOException {
        IloOplDataSource datasource = null;
        if ( datFileOrDSFactory instanceof URL) {
            URL datURL = (URL) datFileOrDSFactory;
            return makeDataSourceFromDataURL(oplFactory, datURL);
        }

        else if ( datFileOrDSFactory instanceof IloOplDataSourceFactory ) {
            IloOplDataSourceFactory oplDataSourceFactory = (IloOplDataSourceFactory)datFileOrDSFactory;
            datasource = oplDataSourceFactory.createDatasource(oplFactory);
            return datasource;
        }
        else {
            throw new IllegalArgumentException("Expected type : URL or IloOplDataSourceFactory, instance type "+datFileOrDSFactory.getClass()); 
        }
    }

}
