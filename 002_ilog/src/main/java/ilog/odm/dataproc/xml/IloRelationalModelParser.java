package ilog.odm.dataproc.xml;

import ilog.odm.dataproc.xml.rm.IloRMHandler;
import ilog.odm.dataproc.xml.rm.IloRMParserUtils;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.scenario.data.IloColumnBoundsConstraint;
import ilog.odm.scenario.data.IloColumnConstraint;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloOdmProduct;
import ilog.odm.utils.IloXmlWriter;
import ilog.odm.utils.SAXHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Class to parse relational models and create enum schemas.
 */
public class IloRelationalModelParser {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private final static String SCHEMA_FILE_NAME = "odm-relational-model.xsd";

	/**
	 * Parse a XML relational model referenced by a URL.
	 * 
	 * @param xmlRM A URL to a XML relational model.
	 * @return A new name-space profile manager containing enum tables.
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public static IloNameSpaceProfileManager parse(URL xmlRM) throws IOException, SAXException {
	    IloNameSpaceProfileManager profileMgr = IloNameSpaceProfileManager.createNameSpaceProfileManager();
	    // getResource resolves the name relative to this class's package, so the .xsd has to sit
	    // beside this class.
	    URL schemaURL = IloRelationalModelParser.class.getResource(SCHEMA_FILE_NAME);
        SAXHelper.saxParseRecursive(new IloRMHandler(null, profileMgr), xmlRM, schemaURL);
	    return profileMgr;
	}

	/**
	 * Parse the relational model without checking it against the schema.
	 * 
     * @param profileMgr A name-space profile manager to fill with enum tables.
	 * @param xmlRM A URL to a XML relational model.
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public static void parseUnvalidated(IloNameSpaceProfileManager profileMgr, URL xmlRM) throws IOException, SAXException {
       // This uses the same handler as parse, but no schema URL is passed, so the document is not
       // checked against the .xsd.
       SAXHelper.saxParseRecursive(new IloRMHandler(null, profileMgr), xmlRM);
       return;
	}

	/**
	 * Parse a relational model from a stream
	 * 
	 * @param xmlRM A XML relational model stream
	 * @param locDescription A string that describe where the XML parsed comes from. Could be the name of the model.
	 * @return A new name-space profile manager containing enum tables.
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public static IloNameSpaceProfileManager parse(InputStream xmlRM, String locDescription) throws IOException, SAXException {
	    IloNameSpaceProfileManager profileMgr = IloNameSpaceProfileManager.createNameSpaceProfileManager();
        URL schemaURL = IloRelationalModelParser.class.getResource(SCHEMA_FILE_NAME);
	    SAXHelper.saxParseRecursive(new IloRMHandler(null, profileMgr), xmlRM, locDescription, schemaURL);
	    return profileMgr;
	}

	/**
	 * Parse a relational model from a stream.
	 * 
     * @param profileMgr A name-space profile manager to fill with enum tables.
	 * @param xmlRM A XML relational model stream
	 * @param locDescription A string that describe where the XML parsed comes from. Could be the name of the model.
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public static void parse(IloNameSpaceProfileManager profileMgr, InputStream xmlRM, String locDescription) throws IOException, SAXException {
        URL schemaURL = IloRelationalModelParser.class.getResource(SCHEMA_FILE_NAME);
        // Fills the caller's manager instead of a new one, so the tables are added to what it
        // already holds.
        SAXHelper.saxParseRecursive(new IloRMHandler(null, profileMgr), xmlRM, locDescription, schemaURL);
       return;
	}

	/**
	 * Write a name-space profile containing a relational model to a file or a stream.
	 * 
     * @param pm The relational model as a name-space profile manager.
	 * @param output The output stream.
	 * @throws IOException 
	 */
	public static void write(IloNameSpaceProfileManager pm, OutputStream output) throws IOException {
		// Flushing makes sure all written XML has reached the stream. The stream is left open for
		// the caller.
		new RelationalModelWriter(pm, output).write();
		output.flush();
	}

	/**
	 * 
	 * Internal class for writing out a relational model.
	 *
	 */
	private static class RelationalModelWriter extends IloXmlWriter {
		private final IloNameSpaceProfileManager _relationalModel;
		/**
		 * Shared by every writer and created on first use. Each call to getIso8601DateFormat
		 * resets its output format, so a returned formatter must be used before the next call.
		 */
		private static IloIso8601DateFormat _iso8601Format = null;

		/**
		 * Create a new instance of a RelationalModelWriter.
		 * 
		 * @param relationalModel A name-space profile containing a relational model.
		 * @param output The output stream.
		 */
		public RelationalModelWriter(IloNameSpaceProfileManager relationalModel, OutputStream output) {
			super(output);
			_relationalModel = relationalModel;
		}

		/**
		 * Write the XML representation of a the relational model.
		 */
		public void writeDocument() {
			//write header 
			writeStartTagWithAttribute("relationalModel");
			writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			// Names the same schema file that the validating parse methods check against.
			writeAttribute("xsi:noNamespaceSchemaLocation", SCHEMA_FILE_NAME);
			writeAttribute("odmVersion",IloOdmProduct.getVersionAsString());
			writeAttribute("appDataId",_relationalModel.getAppDataId());
			writeAttribute("appDataVersion",_relationalModel.getAppDataVersion());
			writeAttribute("appDomId",_relationalModel.getAppDomId());
			writeAttribute("appDomCollector",_relationalModel.getAppDomCollector());
			writeEndTagAfertAttributes();
			
			
			//write enums
			IloNameSpaceProfile enumNameSpace = _relationalModel
					.getRootInstanceProfile().getChildProfile(
							IloNameSpaceProfileManager.getEnumNameSpaceId());
			// The enum name space comes first, wrapped in an enums element. The other name spaces
			// are written without a wrapper.
			write("enums", enumNameSpace);

			//write tables of app name-spaces
			Iterator<IloNameSpaceProfile> i = _relationalModel
			.getRootInstanceProfile().childrenProfileIterator();
			while(i.hasNext()) {
                IloNameSpaceProfile child = i.next();
                // Only direct children of the root that are app name spaces are written here.
                // Their own children are not visited.
                if(IloNameSpaceProfileManager.isAppNameSpace(child.getId())) 
                    write(null, child);
			}

			//write tables of other name-spaces
			List<IloNameSpaceProfile> nsp_list = new ArrayList<IloNameSpaceProfile>();
			// The optim and common name spaces and all their descendants are written
			// breadth-first: each profile taken from the queue appends its children to the end.
			nsp_list.add(_relationalModel
					.getRootInstanceProfile()
					.getChildProfile(IloNameSpaceProfileManager.getOptimNameSpaceId()));
			nsp_list.add(_relationalModel
					.getRootInstanceProfile()
					.getChildProfile(IloNameSpaceProfileManager.getCommonNameSpaceId()));
			while (! nsp_list.isEmpty() ) {
				IloNameSpaceProfile nsp = nsp_list.remove(0);
				write(null,nsp);

				//Updates the queue
				i = nsp.childrenProfileIterator();
				while (i.hasNext()) {
					nsp_list.add(i.next());
				}
			}


			writeEndTag("relationalModel");
		}

		private void write(String tag,IloNameSpaceProfile nsp) {
			// A missing profile writes nothing, not even the wrapper tag.
			if (nsp==null) return;
			if (tag!=null)	writeStartTag(tag);

			//write tables
			Iterator<IloSchema> iter = nsp.schemaIterator();
			while (iter.hasNext()) {
				ilog.odm.datasvc.IloSchema schema = (ilog.odm.datasvc.IloSchema) iter
				.next();
				writeStartTagWithAttribute("table");
				writeAttribute("id", schema.getId());
				writeEndTagAfertAttributes();

				//write columns
				for (IloColumn column : schema.getColumnsList()) {
					// Derived columns are never written. Foreign keys that touch a derived column
					// are skipped below for the same reason.
					if(column.isDerived()) continue;
					IloDataType type = column.getDataType();
					String rmType;
					// Maps the data type to the relational model type name. DATETIME becomes
					// "date", while DATE and TIME become "dbdate" and "dbtime". Any other type
					// aborts the whole write.
					if (type == IloDataType.STRING) {
						rmType = "string";
					} else if (type == IloDataType.INTEGER) {
						rmType = "int";
					} else if (type == IloDataType.DOUBLE) {
						rmType = "double";
					} else if (type == IloDataType.LONG) {
						rmType = "long";
					} else if (type == IloDataType.BOOLEAN) {
						rmType = "boolean";
					} else if (type == ilog.odm.datasvc.internal.IloDataType.DATETIME) {
						rmType = "date";
					} else if (type == IloDataType.DATE) {
						rmType = "dbdate";
					} else if (type == IloDataType.TIME) {
						rmType = "dbtime";
					} else if (type == IloDataType.TIMESTAMP) {
						rmType = "timestamp";
					} else {
						throw new IllegalArgumentException("Don't know how to handle column type " + type);
					}
					writeStartTagWithAttribute("column");
					writeAttribute("id", column.getId());
					writeAttribute("type", rmType);
					writeAttribute("nullable",Boolean.toString(column.isNullable()));
					// iskey is true for every column that belongs to the primary key, including
					// each column of a composite key.
					writeAttribute("iskey", Boolean.toString(schema.getPrimaryKeyColumns().contains(column)));
                    // String and timestamp columns must implement IloPrecisionSpecifiedColumn, or
                    // the cast throws ClassCastException. The == test matches because rmType
                    // always holds one of the literals above.
                    if (rmType == "string") writeAttribute("maxLength", ((IloPrecisionSpecifiedColumn) column).getColumnPrecision());
                    if (rmType == "timestamp") {
						int precision = ((IloPrecisionSpecifiedColumn) column).getColumnPrecision();
						// A timestamp precision of 0 is left out of the output.
						if( precision  != 0 )
							writeAttribute("precision", precision);
					}
					if (column.getDefaultValue()!=null){
						String defaultValueString;
						// Date, time and timestamp defaults are formatted as ISO 8601 with a
						// format code chosen per type. All other defaults use toString.
						synchronized (RelationalModelWriter.class) {
						if (type == IloDataType.DATE) {
							defaultValueString = getIso8601DateFormat(3).format((Date) column.getDefaultValue());
						} else if (type == IloDataType.TIME) {
							defaultValueString = getIso8601DateFormat(6).format((Time) column.getDefaultValue());
						} else if (type == IloDataType.TIMESTAMP) {
							defaultValueString = getIso8601DateFormat(7).format((java.util.Date) column.getDefaultValue());
						} else {
							defaultValueString = column.getDefaultValue().toString();
						}
						}
						writeAttribute("defaultValue",defaultValueString);
					}
					// display is written only when it differs from the id, so an omitted display
					// means it equals the id. The cast requires every column to be an
					// ilog.odm.scenario.data.IloColumn.
					if (!column.getId().equals(((ilog.odm.scenario.data.IloColumn) column).getDisplayName()))
					    writeAttribute("display", ((ilog.odm.scenario.data.IloColumn) column).getDisplayName());
					Iterator<IloColumnConstraint> constraints = ((ilog.odm.scenario.data.IloColumn) column).constraintIterator();
					// A column with constraints gets a body and an explicit end tag. Without
					// constraints it is written as an empty element.
					if (constraints.hasNext()) {
						writeEndTagAfertAttributes();
						while (constraints.hasNext()) {
							IloColumnConstraint constraint = constraints.next();
							// Only bounds constraints can be written. Any other kind aborts the
							// write.
							if (!(constraint instanceof IloColumnBoundsConstraint)) {
								throw new IllegalArgumentException("Don't know how to write "+constraint.getClass().getName());
							}
							IloColumnBoundsConstraint boundsConstraint = (IloColumnBoundsConstraint)constraint;
							writeStartTagWithAttribute("boundsConstraint");
							writeAttribute("id", boundsConstraint.getId());
							if (!boundsConstraint.getId().equals(boundsConstraint.getDisplay())) {
								writeAttribute("display", boundsConstraint.getDisplay());
							}
							writeEndTagAfertAttributes();
							// writeBound emits nothing for a bound that is neither constant nor
							// reference, including null, so a missing min or max is simply left
							// out.
							writeBound("min", boundsConstraint.getMin());
							writeBound("max", boundsConstraint.getMax());							
							writeEndTag("boundsConstraint");
						}
						writeEndTag("column");
					} else {
						writeEndTagWithOutContent();
					}
				}

				//write foreign keys			
				Iterator<String> fkeyIds = IloSchemaImpl.asImpl(schema).foreignKeyDescriptorIds(); 
				while (fkeyIds.hasNext()) {
					String fkeyId = fkeyIds.next();
					IloForeignKeyDescriptor fkey = IloSchemaImpl.asImpl(schema)
					.getForeignKeyDescriptorById(fkeyId);

					//Don't write fkeys that involve derived columns
					boolean export = true;
					// The two index arrays are paired by position: source column sourceIndexes[i]
					// refers to column targetIndexes[i] of the target table.
					int [] sourceIndexes = fkey.getSourceColumnIndexes();
					int [] targetIndexes = fkey.getTargetColumnIndexes();
					ilog.odm.datasvc.IloSchema targetSchema = (ilog.odm.datasvc.IloSchema) _relationalModel.getSchema(fkey.getTargetTableId());
					// The key is dropped as soon as any column on either side is derived.
					for(int i=0;export && i<sourceIndexes.length;i++) {
						if(schema.getColumnAtIndex(sourceIndexes[i]).isDerived() || targetSchema.getColumnAtIndex(targetIndexes[i]).isDerived())
							export = false;
					}
					if(export) {
						writeStartTagWithAttribute("foreignKey");
						writeAttribute("id", fkey.getId());
						// Only the suffix of the target table id is written.
						writeAttribute("target", fkey.getTargetTableId().getSuffix());
						if (!fkey.getId().equals(fkey.getDisplay())) {
							writeAttribute("display", fkey.getDisplay());
						}
						writeAttribute("actionOnError", IloRMParserUtils.makeAttributeFromActionOnError(fkey.getActionOnError())); 
						writeEndTagAfertAttributes();


						for(int i=0;i<sourceIndexes.length; i++) {
							writeStartTagWithAttribute("column");
							writeAttribute("id", schema.getColumnAtIndex(sourceIndexes[i]).getId());
							writeAttribute("foreignId", targetSchema.getColumnAtIndex(targetIndexes[i]).getId());
							writeEndTagWithOutContent();
						}
						writeEndTag("foreignKey"); 
					}
				}
				writeEndTag("table");

			}
			


			if (tag!=null)	writeEndTag(tag);
		}

		/**
		 * Returns the shared formatter with its output format switched to the given code.
		 */
		private static IloIso8601DateFormat getIso8601DateFormat(int format) {
			if (_iso8601Format == null) {
				_iso8601Format = new IloIso8601DateFormat();
			}
			_iso8601Format.setOutputFormat(format);
			return _iso8601Format;
		}

		private void writeBound(String tag, ilog.odm.scenario.data.IloColumnBoundsConstraint.Bound bound) {
			if (bound instanceof ilog.odm.scenario.data.IloColumnBoundsConstraint.ConstantBound) {
				writeStartTagWithAttribute(tag);
				writeAttribute("value", ((ilog.odm.scenario.data.IloColumnBoundsConstraint.ConstantBound)bound).getValue().toString());
				writeEndTagWithOutContent();
			}
			else if (bound instanceof ilog.odm.scenario.data.IloColumnBoundsConstraint.ReferenceBound) {
				writeStartTagWithAttribute(tag);
				writeAttribute("refTable", ((ilog.odm.scenario.data.IloColumnBoundsConstraint.ReferenceBound)bound).getRefTableId());
				writeAttribute("refColumn", ((ilog.odm.scenario.data.IloColumnBoundsConstraint.ReferenceBound)bound).getRefColumnId());
				// A row index of 0 is left out of the output.
				if (((ilog.odm.scenario.data.IloColumnBoundsConstraint.ReferenceBound)bound).getRefRowIndex() != 0)
					writeAttribute("refRowIndex", ((ilog.odm.scenario.data.IloColumnBoundsConstraint.ReferenceBound)bound).getRefRowIndex());
				writeEndTagWithOutContent();
			}
		}
	}
}
