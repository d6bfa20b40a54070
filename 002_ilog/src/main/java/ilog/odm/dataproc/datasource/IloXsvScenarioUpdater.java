/*
 * Loads a comma- or tab-separated file into one table of a scenario and replaces the rows the
 * table held before. updateScenario first asks getSourceURL for the file to read. For a "link"
 * source under a scenario source template, getSourceURL takes a base location from the template's
 * first file data source type and passes it to getSourceURLFromType. The stream then loses any
 * leading UTF-8 byte order mark, is decoded with the configured charset or UTF-8, and is parsed by
 * IloCsvReader against the Java classes of the table's columns. Parse and I/O failures are
 * rethrown as IloDataException with the source, line number and table id.
 */
package ilog.odm.dataproc.datasource;

import ilog.odm.dataproc.xml.IloURLLocation;
import ilog.odm.dataproc.xml.IloURLResolverHandler;
import ilog.odm.dataproc.xml.datasources.IloFileDataSourceLocationType;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.template.IloBasicTemplate;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.utils.IloCsvParseException;
import ilog.odm.utils.IloCsvReader;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PushbackInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Implementation of IloScenarioUpdater that allows making runs to read from a
 * scenario table that was initialized with comma or tab separated values.
 */
public class IloXsvScenarioUpdater extends IloAbstractScenarioUpdater{

  public String getTableId() {
    return _tableId;
  }

  public String[] getSourceArgs() {
    return _source.getArgs();
  }

  public String getSourceType() {
    return _source.getType();
  }
  
  /**
   * Creates a updater based on a xsv file.
   * @param source the xsv file
   * @param tableId the id of the table that will be initialized with the file content
   * @param separator a comma or a tab
   * @param charset the charset
   * @param commitBetweenTables whether the updated table should be committed after the update to the input scenario
   */
  public IloXsvScenarioUpdater(IloURLLocation source, String tableId, char separator, Charset charset, boolean commitBetweenTables ) {
      // The flag goes to the base class; updateScenario ends by calling commitIfNeeded on the
      // loaded table.
      super(commitBetweenTables);
      _source = source;
      // Captured once and used later as the reference location when getSourceURLFromType resolves
      // an href relative to a base URL.
      _currentLocation = source.getXMLLocation();
      _tableId = tableId;
      _separator = separator;
      _charset = charset;
  }

  /**
   * Wraps the stream so that up to three bytes can be pushed back. The method reads the first
   * bytes and drops them only if they form the byte order mark. For example, a two-byte file "a,"
   * reads 2, and both bytes are unread, so nothing is lost.
   */
  private InputStream skipUtf8BOM(InputStream is) throws IOException {
	   PushbackInputStream pbis = new PushbackInputStream(is, 3);
	   byte[] bom = new byte[3];
	   // read may be less than 3, or -1 on an empty stream, so only the bytes actually read can be
	   // pushed back.
	   int read = pbis.read(bom);
	   if (read > 0) {
	     // push back only the bytes actually read when they are not a UTF-8 BOM
	     if (!(read == 3 && bom[0] == (byte)0xEF && bom[1] == (byte)0xBB && bom[2] == (byte)0xBF)) {
	        pbis.unread(bom, 0, read);
	     }
	   }
	   return pbis;
	 }

	/**
	 * INTERNAL keeps the configured URL. PREDEFINED and EXTERNAL resolve the first source argument
	 * against base. Any other type, or a null base, yields null, which makes updateScenario return
	 * without loading anything.
	 */
	private URL getSourceURLFromType(String type, URL base) throws IloXmlParsingException, IloDataException, MalformedURLException{
    String href = null;
		URL source = _source.getURL();
    String[] args = _source.getArgs();
    // href stays null when there are no arguments; that only matters on the PREDEFINED/EXTERNAL
    // path with a non-null base, where it raises cannotOpenFile.
    if (args != null && args.length != 0) {
      href = args[0];
    }
		if("INTERNAL".equals(type)){
			source = source;
    }else if(("PREDEFINED".equals(type) || "EXTERNAL".equals(type))){
			if(base == null){
        source = null;
      }else{
        // Now resolve the reference
        if (href == null) {
          throw new IloDataException(
            "ilog.odm.dataproc.xml.datasources.cannotOpenFile",
            new String[] { "null", "0"});
        }
        // A base that is an existing regular file is addressed as an archive. For example, base
        // /data/s.zip with href dir\t.csv becomes jar:file:/data/s.zip!/dir/t.csv, since entry
        // paths inside a jar URL use forward slashes.
        File f = new File(base.getPath());
        if (f.isFile()) {
          source =  new java.net.URL("jar:" + f.toURI().toURL() + "!/"
            + href.replaceAll("\\\\", "/"));
        }else {
          // A directory or a nonexistent path is instead resolved relative to base through
          // IloURLResolverHandler.
          source = IloURLResolverHandler.resolveURL(_currentLocation, base,
            href);
        }
      }
    }else {
      source = null;
    }
		return source;
	}

	/**
	 * The configured URL is returned unchanged when there is no query, when the source type is not
	 * "link", when the template is not an IloScenarioSourceTemplate, or when the template has no
	 * file data source types.
	 */
	private URL getSourceURL(IloTemplateInstance query) throws Exception  {
    URL source = _source.getURL();
    if (query == null) {
      return source;
    }
	  String path = null;
    IloBasicTemplate t = query.getTemplate();
    if ("link".equals(_source.getType())
      && t instanceof IloScenarioSourceTemplate) {
      // A link source must carry at least one argument here; it is the key looked up in the
      // scenario's file mapping.
      String href = getSourceArgs()[0];

      Map<String, String> matchedFiles = query.getScenarioFileDatasourceMapping();
      if (matchedFiles != null) {
        path = matchedFiles.get(href);
      }
      List<IloFileDataSourceLocationType> types = ((IloScenarioSourceTemplate) t).getFileDataSourceTypes();    
    
      if(types == null || types.size()==0){
        return source;
      }
      
      if (types != null && types.size() > 0) {
        // Only the first data source type counts. A non-empty root takes precedence over the
        // mapped path as the base, and a malformed URL leaves the base null.
        String type = types.get(0).getType();
        String root = types.get(0).getRoot();
        URL url = null;

        try {
          if (root != null && !"".equals(root)) {
            url = (new File(root)).toURI().toURL();
          } else {
            url = path == null ? null : (new File(path)).toURI().toURL();
          }
        } catch (MalformedURLException e) {
          url = null;
        }

        source = getSourceURLFromType(type, url);
      }
    }
    return source;
  }

    /**
     * Updates the input scenario with the scenario table that represents the content of the xsv file
     * @param scenario the input scenario to update
     * @param query the template instance used to resolve the source, may be null
     * @param dataService the data service context
     * @throws ilog.odm.datasvc.IloDataException if any problem occurs
     */
    @Override
    public void updateScenario(IloScenario scenario, IloTemplateInstance query, IloDataServiceContext dataService) throws Exception {
       // A null URL leaves the table untouched.
       URL source = getSourceURL(query);
       if(source == null){
         return ;
       }

       IloSchema schema = scenario.getTable(_tableId).getTableSchema();
       if (schema == null)
            return ;
        // One class per schema column, in column order, so that IloCsvReader converts field i to
        // the type of column i.
        Class [] classes = new Class[schema.getColumnsList().size()];

        for (int i = 0; i < classes.length; i++) {
            classes[i] = schema.getColumnAtIndex(i).getDataType().getJavaClass();
        }
        LineNumberReader bufferedReader = null;
        InputStream istream = null;
        try {
            istream = source.openStream();
            // The mark is removed before decoding, whatever the charset, so that it does not end
            // up in the first field of the first row.
            istream = skipUtf8BOM(istream);
            InputStreamReader reader;
            if(_charset == null){
                reader = new InputStreamReader(istream,Charset.forName("UTF-8"));
            }else{
                reader = new InputStreamReader(istream,_charset);
            }

            bufferedReader = new LineNumberReader(reader);
            IloCsvReader xsvReader = new IloCsvReader(bufferedReader,_separator,classes);
            IloTable t = scenario.getTable(_tableId);
            // Existing rows are removed before reading. If parsing fails partway, the rows added
            // before the failure remain in the table.
            t.removeAllRows();
            while (xsvReader.hasNext()) {
                Serializable values[] = xsvReader.nextRow();
                IloRow r = t.makeNewRow();
                for (int i = 0; i < values.length; i++) {
                    Serializable value = values[i];
                    // A null field is not set, so that column keeps whatever value makeNewRow gave
                    // it.
                    if(value != null)
                      r.setValue(i,value);
                }        
                t.addRow(r);
            }
            xsvReader.close();
            istream.close();
            // The commit happens only after every row has been added.
            commitIfNeeded(scenario, t);
        } catch (IloCsvParseException pe) {
            // pe.colNum picks the schema column named in the message; the line number is "0" if
            // the reader was never created.
            throw new IloDataException("ilog.odm.dataproc.xml.datasources.csvParseError",
                    new String[]{
                
                    ""+_source, 
                    
                    bufferedReader != null ? new Integer(bufferedReader.getLineNumber()).toString() : "0",
                    _tableId,
                    ""+schema.getColumnAtIndex(pe.colNum),
                    },pe);
        } catch (IOException ex) {
            // This covers failures while opening the URL, reading the byte order mark, and reading
            // rows.
            throw new IloDataException("ilog.odm.dataproc.xml.datasources.cannotOpenFile",
                    new String[]{
                ""+source,

                bufferedReader != null ? new Integer(bufferedReader.getLineNumber()).toString() : "0",
                _tableId},ex);
        } finally {
            // Closes the stream on every exit path, including the exception paths above.
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    // ignored, the stream is no longer used
                }
            }
        }
    }

    
    
    private final IloXMLLocation _currentLocation;
    private final IloURLLocation _source;
    private final String _tableId;
    private final char _separator;
    private final Charset _charset;

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
