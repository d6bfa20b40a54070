/*
 * Holds the ordered list of mapping definitions that tie OPL element names to tables, and converts
 * it to and from a text format of ODMRead and ODMPublish statements. read() gathers the whole
 * input and finds every read statement, then every publish statement, then a prepare block. It
 * turns each quoted spec into a definition through addMappingWithSpec() and addMapping(). write()
 * emits the same statements back in list order. Lookups scan the list from the front, so the first
 * matching definition wins, and registered change listeners are notified at the end of each
 * read().
 */
package ilog.oplodm.mapping;

import ilog.concert.IloException;
import ilog.odm.utils.IloLogger;
import ilog.oplodm.util.IloModelElement;
import ilog.oplodm.util.IloReportHandler;
import ilog.oplodm.util.IloResourceProviderImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IloMappingDefinitionsList  implements IloModelElement
{
	static public final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private static Logger LOG = IloLogger.getDataServiceLogger();
    
    static private final String LINESEP = System.getProperty("line.separator");

    /**
     * Created lazily by getChangeListenersList(), so it stays null until a listener is added or an
     * event is fired.
     */
    private List<IloModelElement.ChangeListener> _changeListeners = null;

    /**
     * List order is the order of addition; write() emits definitions in this order and every
     * lookup returns the earliest match.
     */
    private final List<IloMappingDefinition> _mappings = new ArrayList<IloMappingDefinition>();
    /**
     * May be null; then errors are logged at FINE level instead of being reported.
     */
    private final IloReportHandler _reportHandler;
    /**
     * Set only by read() when the input holds a prepare block, braces included as captured, and
     * written back by write() when a connection header is requested.
     */
    private String _prepareScript;

    public IloMappingDefinitionsList(IloReportHandler reportHandler)
    {
        _reportHandler = reportHandler;
    }

    public void clearMappings()
    {
        _mappings.clear();
    }

    /**
     * Looks up the first definition with the same element name; only one with the same direction
     * counts as a clash. With replace set, the old definition is removed first; without it the
     * clash is reported or logged, and the new definition is appended afterward either way.
     */
    public void addMapping(IloMappingDefinition mappingDef, boolean replace)
    {
        IloMappingDefinition oldDef = getAnyMappingFor(mappingDef.getOplElementName());
        if (oldDef != null &&
            oldDef.getDirection() == mappingDef.getDirection() ) {
            if (replace)
                _mappings.remove(oldDef); 
            else {
                if (_reportHandler != null)
                    _reportHandler.error("mapping_already_exists", new Object[]{mappingDef.getOplElementName()});
                else
                    LOG.log(Level.FINE, "mapping_already_exists", new Object[]{mappingDef.getOplElementName()});
            }    
        }
        // Appended at the end in all cases, so a replaced definition moves to the end of the list.
        _mappings.add(mappingDef);
    }

    /**
     * Performs no check and reports nothing; every list counts as conforming.
     */
    public boolean checkAndReportConform()
    {
        return true;
    }

    /**
     * Emits text that read() parses back: "name from ODMRead(odm,\"TABLE/TYPE;" for direction 2 or
     * "name to ODMPublish(...)" for direction 1. One column follows per line, then the closing
     * quote and parenthesis, and "invoke method" if an invoke method name is set.
     */
    private void write(IloMappingDefinition def, Writer writer) throws IOException
    {
        // direction 2 = read, 1 = publish
        if (def.getDirection() == IloMappingDefinition.DIRECTION_RM_TO_OPL )
            writer.write(def.getOplElementName() + " from ODMRead(odm,\"" + def.getTableID() + "/" + mappingTypeToString(def.getMappingType()) + ";");
        else if (def.getDirection() == IloMappingDefinition.DIRECTION_OPL_TO_RM)
            writer.write(def.getOplElementName() + " to ODMPublish(odm,\"" + def.getTableID() + "/"  + mappingTypeToString(def.getMappingType()) + ";");
        // Each emitted line ends with a space, backslash and line separator; normalizeSpec()
        // strips the backslashes and line breaks when the text is read back, rejoining the spec
        // into one line.
        writer.write(" \\" + LINESEP);
        for (Iterator<?> itF = def.getFieldsMapping().iterator(); itF.hasNext();)
        {
            IloMappingDefinition.FieldMapping fm = (IloMappingDefinition.FieldMapping)itF.next();
            // A column a with default 0 and field f, followed by another column, is written as "
            // a(0):f, \" and the last column gets no comma, which is the shape
            // addMappingWithSpec() splits apart again.
            writer.write("   " + fm.columnOrTableID + 
            		        (fm.defaultOplValue == null ? "" : "(" + fm.defaultOplValue + ")") + 
            		    	(fm.fieldID == null ? "" : ":" + fm.fieldID) + 
            		    	(itF.hasNext() ? "," : "") + " \\" + LINESEP);
        }
        // Closes the quoted spec; the optional invoke clause is what group 3 of the patterns in
        // read() captures.
        writer.write("\")" + (def.getInvokeOplScriptMethodName() == null ? "" : " invoke " + def.getInvokeOplScriptMethodName()) + ";");
        writer.write(LINESEP);
    }
    
    /**
     * Inverse of stringToMappingType(); an unknown type code is logged and written as REGULAR, so
     * it reads back as a regular mapping.
     */
    private String mappingTypeToString(int mappingType)
    {
    	switch (mappingType) {
    	case IloMappingDefinition.MAPPING_TYPE_REGULAR:
    		return "REGULAR";
    	case IloMappingDefinition.MAPPING_TYPE_SKIP:
        	return "SKIP";
    	case IloMappingDefinition.MAPPING_TYPE_SKIP_DEFAULT_MAP_VALUES:
    		return "SKIP_DEFAULT";
    	case IloMappingDefinition.MAPPING_TYPE_INTERNAL:
    		return "INTERNAL";
    	}
    	LOG.fine("Unknown mapping type:" + mappingType);
    	return "REGULAR";
    }

    /**
     * Takes the type word without its leading slash; matching is case-sensitive, and any unmatched
     * word falls back to REGULAR after a FINE log.
     */
    private int stringToMappingType(String mappingType)
    {
    	if (mappingType.equals("REGULAR"))
    		return IloMappingDefinition.MAPPING_TYPE_REGULAR;
    	else if (mappingType.equals("SKIP"))
    		return IloMappingDefinition.MAPPING_TYPE_SKIP;
    	else if (mappingType.equals("SKIP_DEFAULT"))
    		return IloMappingDefinition.MAPPING_TYPE_SKIP_DEFAULT_MAP_VALUES;
    	else if (mappingType.equals("INTERNAL"))
    		return IloMappingDefinition.MAPPING_TYPE_INTERNAL;
    	LOG.fine("Unknown mapping type:" + mappingType);
    	return IloMappingDefinition.MAPPING_TYPE_REGULAR;
    }

    /**
     * Removes by equals() and returns false when the definition is not in the list; no change
     * event is fired.
     */
    public boolean removeMapping(IloMappingDefinition mappingDef)
    {
        return _mappings.remove(mappingDef);
    }

    /**
     * With writeConnection, prefixes the statements with the localized header, the prepare line if
     * one was read, and an ODMConnection declaration named odm, the name the read patterns
     * require.
     */
    public void write(Writer writer, boolean writeConnection) throws IloException
    {
        try {
            if (writeConnection) {
                writer.write(IloResourceProviderImpl.getResourceProvider().getFormattedString("mapping_file_header",null) + LINESEP);
                if (_prepareScript != null) {
                	writer.write("prepare " + _prepareScript + LINESEP);
                }
                writer.write("ODMConnection odm(\"\",\"\");" + LINESEP);
            }
            for (Iterator<IloMappingDefinition> it = _mappings.iterator(); it.hasNext();)
            {
                IloMappingDefinition def = it.next();
                write(def, writer);
            }
        }
        catch (IOException ex) {
            // Only the exception's text is kept; the IOException is not chained as a cause.
            throw new IloException(ex.toString());
        }
    }

    /**
     * Adds to the current mappings rather than replacing them; call clearMappings() first for a
     * fresh load. An exception stops parsing where it happened, and statements found before it
     * stay added.
     */
    public void read(Reader reader) throws IloException
    {
        try {
            BufferedReader br = new BufferedReader(reader);
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                // Lines are rejoined with newlines so the patterns can match statements spanning
                // several lines, which DOTALL and the quoted-spec group cover.
                sb.append(line + "\n");
            }

            Pattern pattern = null;
            Matcher m = null;

            // Group 1 is the element name (letters, digits, underscore, dot), group 2 the text
            // between the quotes and group 3 the optional invoke method name; keywords match in
            // any case. For x from ODMRead(odm,"T/SKIP; a") invoke m; the groups are x, T/SKIP; a
            // and m.
            pattern = Pattern.compile("([a-zA-Z_0-9\\.]+)\\s+from\\s+ODMRead\\s*\\(\\s*odm\\s*,\\s*\\\"([^\\\"]*)\\\"\\s*\\)\\s*(?:invoke?\\s+(\\w*))?\\s*;", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            m = pattern.matcher(sb.toString());
            while (m.find())
            {
            	if (LOG.isLoggable(Level.FINE))
            		LOG.fine("Read handler for " + m.group(1) + " : " + m.group(2));
                IloMappingDefinition mapping = addMappingWithSpec(IloMappingDefinition.DIRECTION_RM_TO_OPL, m.group(1), m.group(2));
                // A null mapping means the spec failed its syntax check and was already reported,
                // so the invoke name is dropped.
                if (mapping != null && m.group(3) != null) {
                	if (LOG.isLoggable(Level.FINE))
                		LOG.fine("Adding invoke for " + m.group(1) + " : " + m.group(3));
                	mapping.setInvokeOplScriptMethodName(m.group(3));
                }
             }

            // Same shape as the read pattern with "to ODMPublish", so all read statements are
            // added before any publish statement, whatever their order in the input.
            pattern = Pattern.compile("([a-zA-Z_0-9\\.]+)\\s+to\\s+ODMPublish\\s*\\(\\s*odm\\s*,\\s*\\\"([^\\\"]*)\\\"\\s*\\)\\s*(?:invoke?\\s+(\\w*))?\\s*;", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            m = pattern.matcher(sb.toString());
            while (m.find())
            {
            	if (LOG.isLoggable(Level.FINE))
            		LOG.fine("Publish handler for " + m.group(1) + " : " + m.group(2));
                IloMappingDefinition mapping = addMappingWithSpec(IloMappingDefinition.DIRECTION_OPL_TO_RM, m.group(1), m.group(2)); 
                if (mapping != null && m.group(3) != null) {
                	if (LOG.isLoggable(Level.FINE))
                		LOG.fine("Adding invoke for " + m.group(1) + " : " + m.group(3));
                	mapping.setInvokeOplScriptMethodName(m.group(3));
                }
            }
            
            // Unlike the two statement patterns this one is case-sensitive. The greedy .* with
            // DOTALL runs from the first brace after the first "prepare" to the last closing brace
            // in the whole text, and only the first match is used.
            pattern = Pattern.compile("prepare\\s*(\\{.*\\})", Pattern.DOTALL);
            m = pattern.matcher(sb.toString());
            if (m.find())
            {
            	if (LOG.isLoggable(Level.FINE))
            		LOG.fine("Adding prepare script : " + m.group(1));
            	_prepareScript = m.group(1);
            }

      }
      catch (Exception ex)
      {
    	    if (_reportHandler != null)
    	        _reportHandler.error("IloMappingDefinitionsList.error_read_mapping", new Object[]{ex.toString()});
    	    else
    	        LOG.log(Level.FINE, "IloMappingDefinitionsList.error_read_mapping", new Object[]{ex.toString()});
      }
      // Runs after both success and failure, since it sits outside the try block.
      fireChangedEvent();
   }

   public Collection<IloMappingDefinition> getMappings()
   {
       // A read-only view: later changes to the list show through it, but callers cannot modify
       // it.
       return Collections.unmodifiableCollection(_mappings); 
   }
   
   public String getPrepareOplScript()
   {
	   return _prepareScript;
   }

   /**
    * Returns the first read-direction definition for the name; unlike getAnyMappingFor() it throws
    * instead of returning null.
    */
   public IloMappingDefinition getRMToOplMappingFor(String oplElementName) throws IloException
    {    	
        for (Iterator<IloMappingDefinition> it = _mappings.iterator(); it.hasNext();)
        {
            IloMappingDefinition def = it.next();
            if (def.getOplElementName().equals(oplElementName) &&
                def.getDirection() == IloMappingDefinition.DIRECTION_RM_TO_OPL)
                return def;
        }
        throw new IloException("There is no defined mapping for OPL element '" + oplElementName + "'. Please add the required ODMRead statement to the mapping data file.");
    }
    
    /**
     * Ignores direction, so whichever read or publish definition was added first comes back; null
     * when none matches.
     */
    public IloMappingDefinition getAnyMappingFor(String oplElementName)
    {
        for (Iterator<IloMappingDefinition> it = _mappings.iterator(); it.hasNext();)
        {
            IloMappingDefinition def = it.next();
            if (def.getOplElementName().equals(oplElementName))
                return def;
        }
        return null;        
    }

    /**
     * Collects in list order the names of read-direction definitions with SKIP type; SKIP_DEFAULT
     * definitions are not included. Returns a new list, empty if none match.
     */
    public Collection<String> getOplElementsWithRMToOPLSkippedMapping()
    {
    	Collection<String> skippedMappings = new ArrayList<String>();
        for (Iterator<IloMappingDefinition> it = _mappings.iterator(); it.hasNext();)
        {
            IloMappingDefinition def = it.next();
            if (def.getMappingType() == IloMappingDefinition.MAPPING_TYPE_SKIP && def.isRMToOpl())
            	skippedMappings.add(def.getOplElementName());
        }
        return skippedMappings;        
    }

    public Collection<String> getOplElementsWithRMToOPLInternalMapping()
    {
    	Collection<String> internalMappings = new ArrayList<String>();
        for (Iterator<IloMappingDefinition> it = _mappings.iterator(); it.hasNext();)
        {
            IloMappingDefinition def = it.next();
            if (def.getMappingType() == IloMappingDefinition.MAPPING_TYPE_INTERNAL && def.isRMToOpl())
            	internalMappings.add(def.getOplElementName());
        }
        return internalMappings;        
    }

   /**
    * Compares the table ID exactly in either direction and returns the first match or null.
    */
   public IloMappingDefinition getAnyMappingForTable(String tableID)
    {
        for (Iterator<IloMappingDefinition> it = _mappings.iterator(); it.hasNext();)
        {
            IloMappingDefinition def = it.next();
            if (def.getTableID().equals(tableID))
                return def;
        }
        return null;        
    }

    /**
     * Publish-direction counterpart of getRMToOplMappingFor(), throwing when no definition is
     * found.
     */
    public IloMappingDefinition getOplToRMMappingFor(String oplElementName) throws IloException
    {
        for (Iterator<IloMappingDefinition> it = _mappings.iterator(); it.hasNext();)
        {
            IloMappingDefinition def = it.next();
            if (def.getOplElementName().equals(oplElementName) &&
                def.getDirection() == IloMappingDefinition.DIRECTION_OPL_TO_RM)
                return def;
        }
        throw new IloException("There is no defined mapping for OPL element '" + oplElementName + "'. Please add the required ODMWrite statement to the mapping data file.");
    }
    
    private String readFileInString(Reader r) throws IOException
    {
        String result = "";
        String line ;
        BufferedReader br = new BufferedReader(r);
        while ((line = br.readLine()) != null)  
            result += line + LINESEP;
        return result;
    }

    
    private List<IloModelElement.ChangeListener> getChangeListenersList()
    {
        if (_changeListeners == null)
            _changeListeners = new ArrayList<IloModelElement.ChangeListener>(); 
        return _changeListeners;
    }

    public void addChangeListener(IloModelElement.ChangeListener listener)
    {
        getChangeListenersList().add(listener);
    }
    public void removeChangeListener(IloModelElement.ChangeListener listener)
    {
        boolean ok = getChangeListenersList().remove(listener);
        // The listener must have been registered; the result of its removal goes to
        // IloOplUtils.assertTrue.
        IloOplUtils.assertTrue(ok);
    }
    
    /**
     * With no parent, fireChangedEvent() stops at this list unless a subclass supplies one.
     */
    public IloModelElement getParentElement() { return null; };
    
    public void fireChangedEvent()
    {
        fireChangedEvent(new IloModelElement.ModelModificationEvent(0));
    }
    
    public void fireChangedEvent(IloModelElement.ModelModificationEvent event)
    {
        for (Iterator<IloModelElement.ChangeListener> it=getChangeListenersList().iterator(); it.hasNext();)
        {
            IloModelElement.ChangeListener l = it.next();
            // A listener already handling an event is skipped, so a listener that changes this
            // list from eventChanged() is not called again recursively.
            if (l.isProcessingEvent())
                continue;
            try {
                l.setProcessingEvent(true);
                l.eventChanged(this,event);
            } finally {
                // Reset in finally, so a listener that throws can still receive later events; the
                // exception itself propagates and the remaining listeners are not called.
                l.setProcessingEvent(false);
            }
        }
        
        IloModelElement parent = getParentElement();
        if (parent != null)
            parent.fireChangedEvent(event);
    }    
    
    /**
     * Strips every backslash and line break, so the continued lines that write() produces collapse
     * into a single line before the spec pattern is applied.
     */
    private String normalizeSpec(String spec)
    {
        // remove \
        spec = spec.replace("\\", "");
        // remove carriage return
        spec = spec.replace("\n", "");
        spec = spec.replace("\r", "");
        return spec;
    }

    private IloMappingDefinition addMappingWithSpec(int direction, String eltName, String spec)
    {
        spec = normalizeSpec(spec);
        // Group 1 is the table ID, group 2 the optional "/TYPE" suffix and group 3 the optional
        // column list (without one, each field maps to the column of its name). The whole spec must
        // match; otherwise it is reported as a syntax error and null is returned.
        Pattern mappingSpecPattern = Pattern.compile("(\\w+)\\s*(/\\w+)?\\s*(?:;\\s*([\\w|\\s|\\.|:|,|\\(|\\)|\\-]+))?");        
        Matcher m;
        // For T/SKIP; a(0):f, b the match gives table T, type /SKIP and columns a(0):f, b; a bare
        // T also matches, with no type and no columns.
        if ( (m = mappingSpecPattern.matcher(spec)).matches())
        {
            String tableID = m.group(1);
            String mappingTypeS = m.group(2);
            // The leading slash is cut before conversion, and a missing type means REGULAR.
            int mappingType = ((mappingTypeS == null) || (mappingTypeS.length() == 0)) ? 
            		IloMappingDefinition.MAPPING_TYPE_REGULAR : stringToMappingType(mappingTypeS.substring(1));
            String columnsMapping = m.group(3);
            
            // Columns are comma-separated; with no column list the tokenizer yields nothing and
            // the definition gets no field mappings here.
            StringTokenizer columnsTok = new StringTokenizer(columnsMapping == null ? "" : columnsMapping.trim(), ",");
            // Keeps the columns' written order. A column listed twice keeps its first position but
            // takes the field of its last occurrence.
            Map<String,String> columnsToFields = new LinkedHashMap<String,String>();
            while (columnsTok.hasMoreTokens() ) {
                String columnMapping = columnsTok.nextToken();
                // Text after the first colon is the field: a(0):f splits into column a(0) and
                // field f, while " b" gives column b (after trimming) and a null field.
                int sepPos = columnMapping.indexOf(':');
                String columnID = sepPos == -1 ? columnMapping : columnMapping.substring(0,sepPos);
                String fieldID = sepPos == -1 ? null : columnMapping.substring(sepPos+1);

                columnID = (columnID == null) ? null : columnID.trim();
                fieldID = (fieldID == null) ? null : fieldID.trim();
                columnsToFields.put(columnID,fieldID);
            }

            IloMappingDefinition def = new IloMappingDefinition(eltName, tableID, direction, mappingType);
            for(Iterator<Map.Entry<String, String>> it=columnsToFields.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<String,String> e = it.next();
                String columnID  = e.getKey();
                String fieldID = e.getValue();
                String fieldOplDefaultValue = null;
                if (columnID != null) {
                	// A default value is written in parentheses after the column: for a(0) the "("
                	// is at index 1 and ")" at index 3, the last index, so the default is 0 and
                	// the column becomes a.
                	int defaultValSepPos = columnID.indexOf('(');
                	if (defaultValSepPos != -1) {
                		int defaultValEndSepPos = columnID.indexOf(')');
                		if ( defaultValEndSepPos == (columnID.length()-1) ) {
                			fieldOplDefaultValue = columnID.substring(defaultValSepPos+1,defaultValEndSepPos);
                			columnID = columnID.substring(0,defaultValSepPos);
                		}
                		else {
                			// When ")" is not the last character the spec is reported, the column
                			// keeps its parentheses and the field mapping is still added.
                			if (_reportHandler != null)
                				_reportHandler.error("mapping_syntax_error", new Object[]{spec});
                			else
                				LOG.log(Level.FINE, "mapping_syntax_error", new Object[]{spec});
                		}
                	}
                	
                }
                def.addFieldMapping(columnID, def.getPrefix(fieldID), def.getFieldName(fieldID), fieldOplDefaultValue);
            }
            // Added without replacement, so a second statement for the same element and direction
            // is reported as already existing.
            this.addMapping(def, false);
            return def;
        }
        else {
            if (_reportHandler != null)
                _reportHandler.error("mapping_syntax_error", new Object[]{spec});
			else
				LOG.log(Level.FINE, "mapping_syntax_error", new Object[]{spec});
        }
        // Null tells read() not to attach an invoke method.
        return null;
    }
}
