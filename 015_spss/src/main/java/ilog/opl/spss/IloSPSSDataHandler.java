/*
 * Loads OPL tuple sets from SPSS streams through OPL's custom data handler mechanism, registered
 * under the connection type name "SPSS". A connection opens one local session and one stream per
 * connection id and keeps both in two maps until customCloseConnections closes them. Each read
 * runs the stream for the given spec and takes its first built object as a table. It matches the
 * table's columns to the tuple fields by name and commits one tuple per row. When verbose, session
 * events and row warnings are echoed to the solver's output stream, but only while a read has that
 * stream open.
 */
package ilog.opl.spss;

import com.spss.clementine.component.Stream;
import com.spss.clementine.component.node.TabularDataOutput;
import com.spss.psapi.data.RowSet;
import com.spss.psapi.session.Session;
import com.spss.psapi.task.ExecutionFeedbackEvent;
import com.spss.psapi.task.ExecutionFeedbackListener;
import com.spss.psapi.task.ExecutionStateEvent;
import com.spss.psapi.task.ExecutionStateListener;
import com.spss.psapi.transform.BuiltObject;

import ilog.concert.cppimpl.CppStreamOutputStream;
import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.IloSymbol;
import ilog.cp.cppimpl.IloCP;
import ilog.cplex.cppimpl.IloCplex;
import ilog.opl.IloCustomOplDataHandler;
import ilog.opl.IloOplDataHandler;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplElementDefinitionType;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplSetDefinition;
import ilog.opl.IloOplTupleDefinition;
import ilog.opl.IloOplTupleSchemaDefinition;
import ilog.opl.spss.util.StreamHelper;
import ilog.opl_core.cppimpl.IloTupleCellArray;
import ilog.opl_core.cppimpl.IloTupleSet;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class IloSPSSDataHandler extends IloCustomOplDataHandler {	
	
	private static IloSPSSDataHandler newSPSSDataHandler( IloOplModel opl ) {
		IloOplFactory oplF = IloOplFactory.getOplFactoryFrom(opl);
		return new IloSPSSDataHandler( oplF, opl );
	}

	/**
	 * Sets up the SPSS environment from spssHome before the handler is created, then registers a
	 * new handler on the model.
	 */
	public synchronized static void register( IloOplModel opl , String spssHome ) {
		StreamHelper.setEnvironment(spssHome);
		IloSPSSDataHandler handler = newSPSSDataHandler(opl);
		opl.registerCustomDataHandler("SPSS",handler);
	}

	/**
	 * Replaces whatever handler is registered with a fresh verbose one; passing null to unregister
	 * means no handler's end() is called here.
	 */
	public synchronized static void setVerbose( IloOplModel opl ) {
		unregister(opl, null);
		IloSPSSDataHandler handler = newSPSSDataHandler(opl);
		handler.setVerbose();
		opl.registerCustomDataHandler("SPSS",handler);
	}

	public synchronized static void unregister( IloOplModel opl, IloSPSSDataHandler handler ) {
		opl.unregisterCustomDataHandler("SPSS");
		if (handler != null) {
			handler.end();
		}
	}

	/**
	 * Both maps are keyed by connection id and filled together, so a connection id has either both
	 * a session and a stream or neither.
	 */
	private final HashMap<String,Session> _connectionMap = new HashMap<String,Session>();
	private final HashMap<String,Stream> _streamMap = new HashMap<String,Stream>();
	private final IloOplModel _opl;
	private final IloOplFactory _factory;
	private boolean _verbose;
	private PrintWriter _out;
	
	/**
	 * ifield is the component's position in the tuple schema and indexes columnIndex during a
	 * read.
	 */
	private class Field {
		int ifield;
		IloOplElementDefinitionType.Type type;
		String name;
		
		public Field(int ifield, String name, IloOplElementDefinitionType.Type type) {
			this.ifield = ifield;
			this.name = name;
			this.type = type;
		}
	};
	
	public IloSPSSDataHandler( IloOplFactory oplF , IloOplModel opl ) {
		super( oplF );
		_opl = opl;
		_factory = oplF;
	    new CppStreamOutputStream(_opl.getSettings().getExecutionController().getOut());
	}
	
	private void setVerbose() {
		_verbose = true;
	}

	/**
	 * When verbose, opens the output of CPLEX if the model has it, else of CP; notifyCall here is
	 * paired with notifyReturn in closeOutput.
	 */
	private void openOutput() {
        if (!_verbose) {
            return;
        }
        if (_opl.hasCplex()) {
            IloCplex cplexImpl = _opl.getCplex().getCplexImpl();
            _opl.getSettings().getExecutionController().notifyCall(cplexImpl);
            CppStreamOutputStream out = new CppStreamOutputStream(cplexImpl.out_stream());
            _out = new PrintWriter(out);
        } else {
            IloCP cpImpl = _opl.getCP().getCPImpl();
            _opl.getSettings().getExecutionController().notifyCall(cpImpl);
            CppStreamOutputStream out = new CppStreamOutputStream(cpImpl.out_stream());
            _out = new PrintWriter(out);
        }
	}

	private void closeOutput() {
        if (!_verbose) {
            return;
        }
        // _out is set to null so listener messages that arrive after a read ends are dropped by
        // writeOutput.
        _out.println();
        _out.flush();
        _out = null;
        if (_opl.hasCplex()) {
            IloCplex cplexImpl = _opl.getCplex().getCplexImpl();
            _opl.getSettings().getExecutionController().notifyReturn(cplexImpl, true);
        } else {
            IloCP cpImpl = _opl.getCP().getCPImpl();
            _opl.getSettings().getExecutionController().notifyReturn(cpImpl, true);
        }
	}

	private void writeOutput(String message) {
        if (!_verbose) {
            return;
        }
        if (_out!=null) {
            _out.println("SPSS: "+message);
            _out.flush();
        }
	}
	
	@Override
	public void customCloseConnections() {
		// Streams are closed before the sessions they were opened in; unregister then ends this
		// handler.
		for (Stream stream : _streamMap.values()) {
			stream.close();
		}
		_streamMap.clear();
		for (Session session : _connectionMap.values()) {
			session.close();
		}
		_connectionMap.clear();
		unregister(_opl, this);
	}

	@Override
	public void customHandleConnection(final String connId, String subId, String spec) {
		String streamPath = _opl.resolvePath(subId);
		// A repeated connection id reuses the existing session and stream and ignores the new
		// path.
		if (_connectionMap.get(connId)==null) {
			try {
				final Session session = StreamHelper.createLocalSession();				
				_connectionMap.put(connId,session );
				_streamMap.put(connId,(Stream) StreamHelper.openStream(session,streamPath));
				session.addExecutionStateListener((new ExecutionStateListener() {
					public void executionStateChanged(ExecutionStateEvent event) {
						writeOutput(event.getExecutionState().toString());
					}
				}));
				// _interrupted makes this listener call session.interrupt at most once, the first
				// time feedback arrives after OPL reports an error.
				session.addExecutionFeedbackListener((new ExecutionFeedbackListener() {
					private boolean _interrupted = false;
					public void executionFeedback(ExecutionFeedbackEvent event) {
						writeOutput(event.getMessage());
						if (!_interrupted && needInterrupt()) {
							_interrupted = true;
							session.interrupt();
						}
					}
				}));
			} catch (RuntimeException e) {
				// Runtime exceptions pass through unchanged; checked ones are wrapped so the
				// override can throw them.
				throw e;
			} catch (Throwable e) {
				throw new RuntimeException(e);				
			}
		}
	}
	
	/**
	 * Also interrupts when querying the error handler itself throws.
	 */
	private boolean needInterrupt() {
		try {
			if (!_opl.getSettings().getErrorHandler().ok()) {
				return true;
			}
		} catch (Throwable e) {
			return true;
		}
		return false;
	}

	@Override
	public void customHandleReadElement(String connId, String name, String spec) {		
		IloOplDataHandler dh = getDataHandler();
		openOutput();
		try {
		// Declares the element as an empty set so getElement yields a tuple set that the rows are
		// committed into.
		dh.startElement(name);
		dh.startSet();
		dh.endSet();
		dh.endElement();
		IloTupleSet set = (IloTupleSet) (Object) dh.getElement( name ).asTupleSet(); 
		IloOplElementDefinition elementDefinition = _opl.getModelDefinition().getElementDefinition(name);
		Vector<Field> fields = new Vector<Field>(); 
		IloOplSetDefinition iloOplSetDefinition = elementDefinition.asSet();
		IloOplElementDefinition memberDefinition = iloOplSetDefinition.getItem();
		IloOplElementDefinitionType.Type memberType = memberDefinition.getElementDefinitionType();
		// fields stays empty when the set's members are not tuples.
		if (memberType == IloOplElementDefinitionType.Type.TUPLE) {
			IloOplTupleDefinition iloOplTupleDefinition = memberDefinition.asTuple();
			IloOplTupleSchemaDefinition iloOplTupleSchemaDefinition = iloOplTupleDefinition.getTupleSchema();
			for (int i = 0 ; i < iloOplTupleSchemaDefinition.getSize(); i++) {
				IloOplElementDefinition iloOplElementDefinition = iloOplTupleSchemaDefinition.getComponent(i);
				IloOplElementDefinitionType.Type tupleElementType = iloOplElementDefinition.getElementDefinitionType();
				fields.add(new Field(i,iloOplElementDefinition.getName(),tupleElementType));
			}
		}
			// The output name is "oplTable" followed by spec; the first built object is taken as
			// the table.
			List<BuiltObject> builtObjects = StreamHelper.runStream(_connectionMap.get(connId),_streamMap.get(connId),spec,"oplTable"+spec);
			TabularDataOutput tableOutput = (TabularDataOutput) builtObjects.get(0);
			int ncolumns = tableOutput.getColumnCount();
			HashMap<String,Integer> columnNames = new HashMap<String, Integer>(); 
			RowSet rowSet = tableOutput.getRowSet();
			for (int icolumn = 0 ; icolumn < ncolumns; icolumn++) {
				String initialName = tableOutput.getColumnName(icolumn);
				// Space, '#', '$' and '-' become '_', so "Unit Price" matches a field named
				// Unit_Price; if two columns map to the same name, the later column's index
				// replaces the earlier one.
				String renamed = initialName.replace(' ', '_').replace('#', '_').replace('$', '_').replace('-', '_');
				columnNames.put(renamed, icolumn);
				if (!renamed.equals(initialName)) {
				    _opl.getSettings().getErrorHandler().warning("-LOADER_SPSS_AUTO_RENAME", name, initialName, renamed);
				}
			}

			int columnIndex[] = new int[fields.size()];			
			for (Field f : fields) {
				Integer ifield = columnNames.get(f.name);
				if (ifield==null) {
					// Always throws, so the continue is never reached and every field ends with a
					// column index.
					throwFieldMissing(name, spec, ncolumns, rowSet, f);
					continue ;
				}
				columnIndex[f.ifield] = ifield;
			}

			int nrows = rowSet.getRowCount();
			IloEnv env = _factory.getEnv();
			IloTupleCellArray cells = new IloTupleCellArray(env,fields.size()); 
			// Keyed schemas commit each row directly; unkeyed ones commit into a hash table and
			// call fillColumns once after all rows.
			boolean hasKey = set.getSchema_cpp().hasKey();
			try {
			// ii counts fields in schema order, so cell ii matches tuple component ii.
			for (int i = 0 ; i < nrows; i++) {
				int ii = 0;
				for (Field f : fields) {
					Object o = rowSet.getValueAt(i,columnIndex[f.ifield]);
					if (o!=null) {
						if (o instanceof Integer) {
							cells.setIntValue(ii, (Integer) o);
						} else if (o instanceof Long) {
							// Longs are stored with intValue, as int cells.
							cells.setIntValue(ii, ((Long) o).intValue());
						} else if (o instanceof Double) {
							cells.setNumValue(ii, (Double) o);
						} else if (o instanceof String) {
						    IloSymbol ss = env.makeSymbol((String)o);
							cells.setSymbolValue(ii,ss);
						} else {
							System.err.println("Unsupported type for field "+f.name+": "+o.getClass());
						}
					} else {
						// The cells are reused for every row, so the default is written here.
						if (f.type == IloOplElementDefinitionType.Type.STRING) {
							cells.setSymbolValue(ii, env.makeSymbol(""));
						} else if (f.type == IloOplElementDefinitionType.Type.FLOAT) {
							cells.setNumValue(ii, 0);
						} else if (f.type == IloOplElementDefinitionType.Type.INTEGER) {
							cells.setIntValue(ii, 0);
						}

						// For a row 3, null, "a" the loop below yields "<3, null, a>": each value
						// is followed by ", " and the last two characters are removed.
						StringBuffer strBuff = new StringBuffer(name+": using default value for ");

						StringBuffer tupleValue = new StringBuffer("<");

						for (Field ff : fields) {						
							tupleValue.append(rowSet.getValueAt(i,columnIndex[ff.ifield]));
							tupleValue.append(", ");
						}
						tupleValue.deleteCharAt(tupleValue.length() - 1);
						tupleValue.deleteCharAt(tupleValue.length() - 1);
						tupleValue.append(">");


						_opl.getSettings().getErrorHandler().warning("-LOADER_SPSS_DEFAULT_VALUE", name, tupleValue.toString(), null);
						
						System.err.println(strBuff.toString()+tupleValue.toString());
					}
					ii++;
				}
				if (!hasKey) {
					set.commit2HashTable(cells,true);
				} else {
					set.commit(cells,true);
				}
			}
			} finally {
				// Frees the native cell array even when a row fails.
				cells.end();
			}
			if (!hasKey) {
				set.fillColumns();
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			// Runs after success or failure, so every openOutput in this method is matched by
			// closeOutput.
			closeOutput();
		}
	}

	/**
	 * Always throws; the message proposes an OPL tuple and set declaration built from the table's
	 * columns. For spec "sales.table 1" the names are sales_table_1_tuple and sales_table_1_set.
	 */
	private void throwFieldMissing(String name, String spec, int ncolumns, RowSet rowSet, Field f) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		String newName = spec.replaceAll("(\\.| )", "_");
		String tupleName = newName+"_tuple";
		String setName = newName+"_set";

		pw.println("tuple "+tupleName+" {");
		// Only Integer, Long, Double and String columns are written, and only spaces in their
		// names are replaced here, unlike the four characters replaced when matching.
		for (int k = 0 ; k < ncolumns ; k++) {
			Class<?> c = rowSet.getColumnClass(k);
			if (c==Integer.class) {
				pw.println("\tint "+rowSet.getColumnName(k).replaceAll(" ","_")+";");
			} else if (c==Long.class) {
				pw.println("\tint "+rowSet.getColumnName(k).replaceAll(" ","_")+";");
			} else if (c==Double.class) {
				pw.println("\tfloat "+rowSet.getColumnName(k).replaceAll(" ","_")+";");
			} else if (c==String.class) {
				pw.println("\tstring "+rowSet.getColumnName(k).replaceAll(" ","_")+";");
			}
		}
		pw.println("}");
		pw.println("{"+tupleName+"} "+setName+" = ...;");
		throw new RuntimeException("Column "+f.name+" not found in table "+spec+" referenced by variable "+name+"."+"\nPossible set of tuples representation follows:\n"+sw.toString());
	}	
	
	@Override
	public void customHandlePublishElement(String connId, String name, String spec) {
		// Writing to SPSS is not supported, so publishing an element always throws.
		throw new RuntimeException("SPSSWrite not supported");
	}

	@Override
	public boolean customHandleInvoke(String name, String funcName) {
		getDataHandler().invoke(name,funcName);
		return true;
	}
}
