/*
 * Converts an inbound work management document for an asset-based ticket into the internal form.
 * It validates the raw bytes against the bundled XSD, runs the bundled stylesheet over the
 * document, then rewrites three fields of the first transaction in the result. ASSETNUM and SITEID
 * arrive as external numeric ids and are replaced by the asset number and site id of the single
 * record whose plusgopenomuid matches. CLASS is then translated using the org and site found by
 * the site lookup, so that lookup must run first. Validation and transformation errors, and
 * lookups that do not match exactly one record, surface as MXApplicationException with a
 * plusgsystem message key.
 */
package psdi.plusg.iface.app.ticket;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;
import org.xml.sax.SAXException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.iface.router.SchemaValidator;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGIncidentAssetInExit extends ExternalExit {

    @Override
    public StructureData mapDataIn( StructureData sdata ) throws MXException, RemoteException {
        Document doc = sdata.getData();

        // The schema is loaded from the classpath and checked against the raw bytes decoded as
        // UTF-8, before any transformation, so a document that fails the schema never reaches the
        // stylesheet.
        URL schema = getClass().getClassLoader().getResource( "psdi/plusg/iface/router/mimosa_workmanagement.xsd" );
        try {
            SchemaValidator.validateXML( new String( sdata.getDataAsBytes(), "UTF-8" ), schema );
        } catch( UnsupportedEncodingException e ) {
            // Each error is logged with its stack trace at debug level only; the caller receives
            // just the message key.
            integrationLogger.debug( "[PLUSG] : ", e );
            throw new MXApplicationException( "plusgsystem", "invalidEncoding" );
        } catch( SAXException e ) {
            integrationLogger.debug( "[PLUSG] : ", e );
            throw new MXApplicationException( "plusgsystem", "errorValidateIncoming" );
        } catch( IOException e ) {
            integrationLogger.debug( "[PLUSG] : ", e );
            throw new MXApplicationException( "plusgsystem", "errorValidateIncoming" );
        }

        // The guard skips decoding the whole document into a String when debug logging is off.
        if( integrationLogger.isDebugEnabled() ) {
            integrationLogger.debug( "[PLUSG] Transforming mimosa xml into maximo xml" );
            try {
                integrationLogger.debug( "[PLUSG] MIMOSA XML:" );
                integrationLogger.debug( "[PLUSG] " + new String( sdata.getDataAsBytes(), "UTF-8" ) );
            } catch( UnsupportedEncodingException e ) {
                integrationLogger.debug( "[PLUSG] : ", e );
                integrationLogger.error( "[PLUSG] Error while printing MAXIMO XML on logger" );
            }
        }

        // Declared outside the try so the finally block can close it whether the transformation
        // succeeds or throws.
        InputStream xslStream = null;
        try {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            xslStream = getClass().getClassLoader().getResourceAsStream(
                    "psdi/plusg/iface/app/ticket/mimosa_in_incident_asset.xsl" );
            // A new Templates and Transformer are compiled from the stylesheet on every call; any
            // exception from loading, compiling or applying it is logged and rethrown as
            // xmlTransformationFailure.
            Transformer transformer = tFactory
                    .newTemplates( new StreamSource( xslStream ) ).newTransformer();
            JDOMSource source = new JDOMSource( sdata.getData() );
            JDOMResult result = new JDOMResult();
            transformer.transform( source, result );
            // The transformed document replaces the input; all the lookups below read and edit
            // this result.
            doc = result.getDocument();

        } catch( Exception e ) {
            integrationLogger.debug( "[PLUSG] : ", e );
            throw new MXApplicationException( "plusgsystem", "xmlTransformationFailure" );
        } finally {
            if( xslStream != null ) {
                try {
                    xslStream.close();
                } catch( IOException e ) {
                    // A failed close is only logged, so it cannot hide the result or an exception
                    // already on its way out.
                    integrationLogger.debug( "[PLUSG] : ", e );
                }
            }
        }

        sdata = new StructureData( doc );

        // Now, the transformation is completed.
        // Assets have to be matched against maximo ids --> ASSETNUM
        Element parent = (Element)sdata.getData().getContent().get( 0 );
        // The first content node of the document is cast to Element, so the result must begin with
        // its root element; the root's first child holds the transactions, and only the first
        // transaction is rewritten, any later ones are returned as the stylesheet produced them.
        Element transactions = (Element)parent.getChildren().get( 0 );
        Element transaction = (Element)transactions.getChildren().get( 0 );

        // getChild returns null when ASSETNUM is absent, and getValue on it then throws a
        // NullPointerException.
        Element assetnum = transaction.getChild( "ASSETNUM", transaction.getNamespace() );
        String valueToFind = assetnum.getValue();
        MboSetRemote assetSet = getMboSet( "ASSET" );
        SqlFormat sql = new SqlFormat( "plusgopenomuid = :1" );
        // The value is parsed as a decimal int, for example "1042" binds 1042 to :1; empty or
        // non-numeric text, or a number beyond the int range, throws NumberFormatException.
        sql.setInt( 1, Integer.parseInt( valueToFind ) );
        assetSet.setWhere( sql.format() );
        // reset re-queries the set so that count() reflects the new where clause.
        assetSet.reset();
        // Zero matches and duplicate matches both fail with assetIDNotUnique; only a single match
        // is accepted.
        if( assetSet.count() != 1 )
            throw new MXApplicationException( "plusgsystem", "assetIDNotUnique" );
        assetnum.setText( assetSet.getMbo( 0 ).getString( "assetnum" ) );

        // Site
        Element siteid = transaction.getChild( "SITEID", transaction.getNamespace() );
        valueToFind = siteid.getValue();
        MboSetRemote siteSet = getMboSet( "SITE" );
        sql = new SqlFormat( "plusgopenomuid = :1" );
        // Only characters 8 to 15 of the site value are used, read as base 16: if those eight
        // characters are "0000002A" the bound value is 42. A value shorter than 16 characters
        // throws StringIndexOutOfBoundsException.
        sql.setInt( 1, Integer.parseInt( valueToFind.substring( 8, 16 ), 16 ) );
        siteSet.setWhere( sql.format() );
        siteSet.reset();
        if( siteSet.count() != 1 )
            throw new MXApplicationException( "plusgsystem", "siteIDNotUnique" );
        // The org and site of the matched record are kept because the CLASS translation below is
        // scoped by them.
        String orgid = siteSet.getMbo( 0 ).getString( "orgid" );
        String site = siteSet.getMbo( 0 ).getString( "siteid" );
        siteid.setText( site );

        // TKCLASS
        Element tkclass = transaction.getChild( "CLASS", transaction.getNamespace() );
        valueToFind = tkclass.getValue();
        // The CLASS text becomes what the data dictionary translator's toExternalDefaultValue
        // returns for this value in the TKCLASS domain, under the org and site found above.
        tkclass.setText( MXServer.getMXServer().getMaximoDD().getTranslator()
                .toExternalDefaultValue( "TKCLASS", valueToFind, orgid, site ) );

        if( integrationLogger.isDebugEnabled() ) {
            integrationLogger.debug( "[PLUSG] Transformation finished" );
            try {
                integrationLogger.debug( "[PLUSG] MAXIMO XML:" );
                integrationLogger.debug( "[PLUSG] " + new String( sdata.getDataAsBytes(), "UTF-8" ) );
            } catch( UnsupportedEncodingException e ) {
                integrationLogger.debug( "[PLUSG] : ", e );
                integrationLogger.error( "[PLUSG] Error while printing MIMOSA XML on logger" );
            }
        }

        // Returns the wrapper built around the transformed document, not the one passed in.
        return sdata;
    }
}
