package ilog.odm.dataproc.xml.optim;

import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.SAXHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.SAXException;

/**
* The static universal parser for the XML representation of {@link
* ilog.odm.scenario.template.optim.IloOptimDesc IloOptimDesc}.
* 
* @see ilog.odm.scenario.template.optim.IloOptimDesc
*/
public class IloOptimParser {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private static final String SCHEMA_FILE_NAME = "odm-optim.xsd";

    /**
     * Read a description of an optimization model.
     * 
     * @param optimDescXML file to read from
     * @param ns current name space profile manager
     * @return The corresponding description
     * @throws IOException In case of error.
     * @throws SAXException In case of error.
     */
    static public IloOptimDesc parse(
            final URL optimDescXML,
            final IloNameSpaceProfileManager ns)
            throws IOException, SAXException {
        // Each call uses a fresh start handler. The returned description is never reached with a
        // null handler, because endDocument throws when no opl element was read.
        IloOptimStartHandler handler = new IloOptimStartHandler(ns);
        // The schema name is relative, so it is looked up in the package of IloCommonParserUtils.
        URL schemaURL = IloCommonParserUtils.class.getResource(SCHEMA_FILE_NAME);
        SAXHelper.saxParseRecursive(handler, optimDescXML, schemaURL);
        return handler.getOptimHandler().getOptimDesc();
    }

    /**
     * Read a description of an optim model.
     * 
     * @param optimDescStream stream to read from
     * @param ns current name space profile manager
     * @return The corresponding description
     * @throws IOException In case of error.
     * @throws SAXException In case of error.
     */
    static public IloOptimDesc parse(
            final InputStream optimDescStream,
            final String streamLocationDesc,
            final IloNameSpaceProfileManager ns)
            throws IOException, SAXException {
        IloOptimStartHandler handler = new IloOptimStartHandler(ns);
        // The schema name is relative, so it is looked up in the package of IloOptimParser.
        URL schemaURL = IloOptimParser.class.getResource(SCHEMA_FILE_NAME);
        SAXHelper.saxParseRecursive(handler, optimDescStream, streamLocationDesc, schemaURL);
        return handler.getOptimHandler().getOptimDesc();
    }
}
