package ilog.ui.swing.debug;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * All swing repaint(x,y,w,h) methods are ultimately going to call the
 * RepaintManager.addDirtyRegion(JComponent,int,int,int,int). By overriding this
 * method, it is possible to trace the stack of such calls and possibly make
 * sense of it.
 * 
 * To use this RepaintManager, use: <br>
 * <code>RepaintManager.setCurrentManager(new IloTracingRepaintManager());</code><br>
 * in your main.
 * 
 * Limitations: technically, it is possible to mix threads for the same paint
 * algorithm. For instance, a split of the area done from outside the EDT (this
 * would trigger the constructor of the parts, but avoid any real component to
 * be repainted), however then one of the part may ask for a repaint from the
 * EDT. This situation is thought to be extremely rare.
 */
public class IloTracingRepaintManager extends RepaintManager {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	
	private boolean _logging = true;
	private boolean _showOnlyOnce = true;
	private final Set _knownStackTraces = Collections.synchronizedSet(new HashSet());
	
	/**
	 * Overrides superclass.
	 */
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		// Called first so the dirty region is always recorded, even when the tracing below returns
		// early.
		super.addDirtyRegion(component, x, y, w, h);
		
		if (_logging) {
			if (!SwingUtilities.isEventDispatchThread()) {
				// Created only to capture the current stack. It is never thrown.
				Exception exception = new Exception();
				boolean repaint = false;
				boolean fromSwing = false;
				StackTraceElement[] stackTrace = exception.getStackTrace();
				// Frames run from innermost outward. A "repaint" frame followed later by a
				// javax.swing frame means repaint was reached from Swing code. Any ignored frame
				// suppresses output entirely.
				for (int i = 0, c = stackTrace.length; i < c; i++) {
					StackTraceElement st = stackTrace[i];
					if (ignore(st)) {
						return;
					} else if (repaint && st.getClassName().startsWith("javax.swing.")) {
						//we call this method repaint, followed by something defined in swing
						fromSwing = true;
					} else if ("repaint".equals(st.getMethodName())) {
						repaint = true;
					}
				}
				// A repaint not reached from Swing code is not printed.
				if (repaint && !fromSwing) {
					return;
				}
				StringWriter writer = new StringWriter();
				exception.printStackTrace(new PrintWriter(writer));
				String stackAsString = writer.toString();
				// With _showOnlyOnce, each distinct full stack text is printed once. The set keeps
				// every distinct stack until setIgnoreDuplicates clears it.
				if (!_showOnlyOnce || _knownStackTraces.add(stackAsString)) {
					System.out.println("**** Repaint stack out of EDT ****");
					System.out.println(stackAsString);
				}
			}
		}
	}

	private boolean ignore(StackTraceElement trace) {
		// Exact class and method names only; subclasses and other methods of these classes do not
		// match.
		String call = trace.getClassName() + "." + trace.getMethodName();
		if (call.equals("ilog.ui.IloInfiniteProgressPanel$Animator.run")) {
			return true;
		}
		if (call.equals("ilog.ui.IloSwingTaskService.setMessage")) {
			return true;
		}
		if (call.equals("ilog.odm.studio.docview.IloAppFrameScenarioView.setViewImplementation")) {
			return true;
		}
		if (call.equals("ilog.views.appframe.docview.IlvDocumentTemplate.createDocumentViews")) {
			return true;
		}
		return false;
	}

	public void setLogging(boolean b) {
		_logging = b;
	}

	public void setIgnoreDuplicates(boolean b) {
		_showOnlyOnce = b;
		// Clearing on every toggle means stacks already seen print again.
		_knownStackTraces.clear();
	}

}
