package ilog.opl.spss.util;

import com.spss.clementine.component.Node;
import com.spss.clementine.component.Stream;
import com.spss.psapi.PredictiveServerException;
import com.spss.psapi.core.ObjectCreationException;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.OwnerException;
import com.spss.psapi.core.ServerConnectionException;
import com.spss.psapi.session.Session;
import com.spss.psapi.session.SessionException;
import com.spss.psapi.session.SessionFactory;
import com.spss.psapi.task.Task;
import com.spss.psapi.task.TaskFactory;
import com.spss.psapi.transform.BuiltObject;
import com.spss.psapi.transform.InvalidEditException;
import com.spss.psapi.transform.Processor;
import com.spss.psapi.transform.ProcessorFilter;
import com.spss.psapi.transform.ProcessorStream;
import com.spss.psapi.transform.ProcessorType;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class StreamHelper {

	public static final String STREAM_NAMESPACE = "http://streams.example/spss/stream";
	
	/** The SPSS Modeler installation directory. */
	private static String spssHome = "C:\\Program Files\\IBM\\SPSS\\Modeler\\14";
	
	/**
	 * Sets the spss home.
	 * 
	 * @param spssHome
	 *            the new spss home
	 */
	private static void setSpssHome(String spssHome) {
		StreamHelper.spssHome = spssHome;
	}
			
	/**
	 * Sets the system properties needed by the SPSS session.
	 * 
	 * @param spssHome
	 *            the SPSS Modeler installation directory
	 */
	public static void setEnvironment(String spssHome) {
		// Stored so that a later createLocalSession sets the properties from this same directory
		// rather than the default.
		setSpssHome(spssHome);
        System.setProperty("com.spss.psapi.session.serverInstallationDirectory", spssHome);
        // Must follow the previous line, since it reads that property back, e.g. "C:\Program
        // Files\IBM\SPSS\Modeler\14" gives "C:\Program Files\IBM\SPSS\Modeler\14\ext\lib".
        System.setProperty("com.spss.psapi.extensions.autoloadDirectory", System.getProperty("com.spss.psapi.session.serverInstallationDirectory") + "\\ext\\lib");
        System.setProperty("com.spss.psapi.session.nativeLibrarySuffix", "dll");
    }

	/**
	 * Sets the environment.
	 */
	private static void setEnvironment() {
		setEnvironment(spssHome);
	}
	
	/**
	 * Creates and connects a local session.
	 * 
	 * @return the connected session
	 * 
	 * @throws PredictiveServerException
	 *             the predictive server exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static Session createLocalSession() throws PredictiveServerException, IOException {
	    // Rewrites the system properties from the stored home on every call, so the last
	    // setEnvironment(String) value wins.
	    setEnvironment();
	    
		SessionFactory sessionFactory = SessionFactory.getInstance();
		// The session takes the JVM default locale.
		Session session = sessionFactory.create(Locale.getDefault());
		session.connect();
		
		return session;
	}

	
	/**
	 * Open stream.
	 * 
	 * @param session
	 *            the session
	 * @param strPath
	 *            the path of the stream file
	 * @return the processor stream
	 * @throws PredictiveServerException
	 *             the predictive server exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static ProcessorStream openStream(Session session, String strPath) throws PredictiveServerException,
			IOException {
		
		TaskFactory taskFactory = session.getTaskFactory();
		InputStream in = new BufferedInputStream(new FileInputStream(strPath));
		try {
			Task task = taskFactory.createOpenStreamTask(in);
			session.runTask(task);

			ProcessorStream stream = (ProcessorStream) task.getResult();
			return stream;
		} finally {
			in.close();
		}
	}
	
	/**
	 * Run stream.
	 * 
	 * @param session
	 *            the session
	 * @param stream
	 *            the stream
	 * @param startNodeLbl
	 *            the start node label
	 * @param outputTableName
	 *            the name of the output table
	 * @return the built objects
	 * @throws ObjectCreationException
	 *             the object creation exception
	 * @throws ObjectLockedException
	 *             the object locked exception
	 * @throws OwnerException
	 *             the owner exception
	 * @throws InvalidEditException 
	 */
	public static List<BuiltObject> runStream(Session session, Stream stream, String startNodeLbl,
			String outputTableName) throws ObjectCreationException, 
			ObjectLockedException, OwnerException, InvalidEditException {
		
		// Throws IllegalArgumentException when the label matches no node or more than one.
		Node node = StreamHelper.findUniqueNode(stream, startNodeLbl);
		List<BuiltObject> results = null;
		// The new table node is linked downstream of this node, so a terminal node cannot serve as
		// the start.
		if (node.isTerminalNode()) {
			throw new IllegalArgumentException(startNodeLbl + " is a terminal node, cannot be used in SPSSRead "
					+ "(for more details see the documentation of SPSSRead)");
		} else {
			// add new built_table node: 
			Processor builtTablePr = stream.getProcessorFactory().createProcessor(
					ProcessorType.BUILD_TABLE, outputTableName);
			
			// Element order sets the link direction: the found node feeds the new table node.
			List<Processor> prList = Arrays.asList(new Processor[]{node, builtTablePr});
			stream.linkPath(prList);
			// The table node is removed whether or not the run throws, so repeated calls leave no
			// extra table nodes behind.
			try {
				results = result(session,builtTablePr);
			} finally {
				// we don't want to keep the built_table node in the stream:
				stream.remove((Node) builtTablePr);
			}
		}
		return results;
	}

	/**
	 * Find the unique node that matches the given label.
	 * 
	 * @param stream
	 * @param label
	 * @return the node
	 */
	private static Node findUniqueNode(ProcessorStream stream, final String label) {
		Collection<Node> encObjs = StreamHelper.findNode(stream, label, null);
		// Zero matches reports "not found", while two or more report "ambiguous", so a label must
		// be unique in the stream.
		if(encObjs.size()==0) {
			throw new IllegalArgumentException(label+" not found");
		} else if (encObjs.size()>1) {
			throw new IllegalArgumentException("'"+label+"' ambiguous");
		}
		return encObjs.iterator().next();
	}

	/**
	 * Checked session failures come back as unchecked RuntimeExceptions wrapping the cause, and
	 * the list holds whatever the run produced.
	 */
	private static List<BuiltObject> result(Session session, Processor proc) {
        List<BuiltObject> results = new ArrayList<BuiltObject>();
        try {
            session.run(new Processor[]{proc}, results);
        } catch (SessionException ex) {
            throw new RuntimeException(ex);
        } catch (OwnerException ex) {
            throw new RuntimeException(ex);
        } catch (ObjectLockedException ex) {
            throw new RuntimeException(ex);
        } catch (ServerConnectionException ex) {
            throw new RuntimeException(ex);
        }
	    return results;
	}
	
	/**
	 * Runs the whole stream rather than chosen processors, with the same exception wrapping as
	 * result.
	 */
	private static List<BuiltObject> runStream(Session session, ProcessorStream prStream) {
        List<BuiltObject> results = new ArrayList<BuiltObject>();
        try {
            session.run(prStream, results);
        } catch (SessionException ex) {
            throw new RuntimeException(ex);
        } catch (OwnerException ex) {
            throw new RuntimeException(ex);
        } catch (ObjectLockedException ex) {
            throw new RuntimeException(ex);
        } catch (ServerConnectionException ex) {
            throw new RuntimeException(ex);
        }
        return results;
	}

	/**
	 * Find the nodes with the given label and, if given, built-in identifier.
	 * 
	 * @param s
	 *            the stream
	 * @param label
	 *            the label
	 * @param className
	 *            the built-in identifier, or null for any
	 * @return the collection
	 */	
	private static Collection<Node> findNode(ProcessorStream s, final String label, final String className) {
		Collection<?> prList = s.findAll(
				new ProcessorFilter() {
					// The label must match exactly, processors that are not Nodes never match, and
					// a null className accepts any built-in identifier.
					public boolean accept(Processor object) {
						if (object.getLabel().equals(label)
								&& (object instanceof Node)
								&& (className == null || (((Node) object)
										.getBuiltInIdentifier()
                                        .equals(className)))) {
							return true;
						}
						return false;
					}
				}, false);

		Vector<Node> v = new Vector<Node>();
		Iterator<?> i = prList.iterator();
		while (i.hasNext()) {
			// The cast holds because the filter accepts only Node instances.
			v.add((Node) i.next());
		}
		return v;
	}

	/**
	 * Same uniqueness rule as findUniqueNode, but the table node stays in the stream, and removing
	 * it is up to the caller.
	 */
	public static Processor attachOutputTable(ProcessorStream stream, String label, String outputTableName) throws ObjectCreationException, ObjectLockedException, OwnerException, InvalidEditException {
	    Collection<Node> encObjs = StreamHelper.findNode(stream, label, null);
        if(encObjs.size()==0) {
            throw new IllegalArgumentException(label+" not found");
        } else if (encObjs.size()>1) {
            throw new IllegalArgumentException("'"+label+"' ambiguous");
        }
	    
	    // Create and attach a Table node to the given node
        Processor outputNode = stream.getProcessorFactory().createProcessor(ProcessorType.BUILD_TABLE, outputTableName);
        List<Processor> prList  = Arrays.asList(new Processor[] { encObjs.iterator().next(), outputNode });
        stream.linkPath(prList);
        
        return outputNode;
	}
}
