package ilog.odm.utils;

import com.ibm.icu.text.NumberFormat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a simple profiler to analyse the execution time of a code.
 * <p>
 * The idea is to call the method start() at the beginning of the sequence of
 * code to analyse, and stop() at the end. Here the goal is not to get an
 * overall time but to detect the different sequences which are time consuming.
 * Nested calls to start()/stop() build a tree of time stamps, and dump()
 * prints the collected times on the standard output.
 */
public class IloProfiler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Indentation source. substring(0, height) throws StringIndexOutOfBoundsException when a stamp
	 * is nested deeper than this string has tabs.
	 */
	private static final String TABS = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

	/**
	 * Visitor interface for dumping the profiling data.
	 */
	public interface Visitor {

		/**
		 * The method called on a visited element. This method is called only
		 * on elements without children.
		 * 
		 * @param height
		 *            The position of the element in the tree. 0 is the root.
		 * @param tag
		 *            The tag associated to the element.
		 * @param nbCall
		 *            The number of call on this element.
		 * @param duration
		 *            The duration of all enclosed calls. The time is in
		 *            nanosecond.
		 * @param comments
		 *            The list of comments or null.
		 */
		public void visit(int height, String tag, int nbCall, long duration,
				List comments);

		/**
		 * The method called at the entry of a visited element. This method is
		 * called only on elements with children.
		 * 
		 * @param height
		 *            The position of the element in the tree. 0 is the root.
		 * @param tag
		 *            The tag associated to the element.
		 * @param nbCall
		 *            The number of call on this element.
		 * @param duration
		 *            The duration of all enclosed calls. The time is in
		 *            nanosecond.
		 * @param comments
		 *            The list of comments or null.
		 */
		public void startVisit(int height, String tag, int nbCall,
				long duration, List comments);

		/**
		 * The method called at the exit of a visited element. This method is
		 * called only on elements with children.
		 * 
		 * @param height
		 *            The position of the element in the tree. 0 is the root.
		 * @param tag
		 *            The tag associated to the element.
		 * @param nbCall
		 *            The number of call on this element.
		 * @param duration
		 *            The duration of all enclosed calls. The time is in
		 *            nanosecond.
		 * @param comments
		 *            The list of comments or null.
		 */
		public void endVisit(int height, String tag, int nbCall,
				long duration, List comments);
	}

	/**
	 * One node of the profiling tree per dotted tag. Calls with the same tag add up here: _nbCall
	 * counts starts and _duration sums stop minus start.
	 */
	public static class TimeStamp {

		TimeStamp _parent;
		/** The next sibling in the circular list of brothers */
		TimeStamp _brother;
		/** The last child in the circular list of children */
		TimeStamp _children;
		/** the tag associated to the time stamp */
		String _tag;
		/** The number of call for that time stamp */
		int _nbCall;

		/** Last start time (private) */
		long _start;
		/** The current duration (private) */
		long _duration;
		/**
		 * The index of the element in the tree this starts at 0 for the root
		 */
		int _height;

		ArrayList _comments;

		/**
		 * Appends this stamp as the new last child. The parent's _children points at the last
		 * child, whose _brother is the first, so the ring keeps creation order.
		 */
		public TimeStamp(String tag, TimeStamp parent) {
			_tag = tag;
			_parent = parent;
			if (parent != null) {
				if (parent._children == null) {
					_brother = this;
				} else {
					_brother = _parent._children._brother;
					_parent._children._brother = this;
				}
				_parent._children = this;
				_height = parent._height + 1;
			} else {
				_height = 0;
			}
			// -1 means never started; start() overwrites it on each call.
			_start = -1;
			_duration = 0;
			_nbCall = 0;
		}

		void addComment(String comment) {
			if (comment != null) {
				if (_comments == null) {
					_comments = new ArrayList();
				}
				_comments.add(comment);
			}
		}

		/**
		 * The walk begins at _children._brother, the first child, and ends after _children, the
		 * last one, so children are visited in creation order.
		 */
		public void visit(final Visitor visitor) {
			if (_children != null) {
				visitor.startVisit(_height, _tag, _nbCall, _duration, _comments);
				TimeStamp cursor = _children;
				do {
					cursor = cursor._brother;
					cursor.visit(visitor);
				} while (cursor != _children);
				visitor.endVisit(_height, _tag, _nbCall, _duration, _comments);
			} else {
				visitor.visit(_height, _tag, _nbCall, _duration, _comments);
			}
		}

		/**
		 * Prints the information related to that time stamp.
		 */
		public void dump() {
			visit(new Visitor() {

				public void startVisit(int height, String tag, int nbCall,
						long duration, List comments) {
					System.out.print(TABS.substring(0, height));
					System.out.println("Time stamp " + tag + " (" + nbCall
							+ ")");
				}

				public void visit(int height, String tag, int nbCall,
						long duration, List comments) {
					System.out.print(TABS.substring(0, height));
					// Durations are nanoseconds divided by PRECISION, so they print in seconds:
					// 1,500,000,000 ns shows as 1.5. The average divides in long first, dropping
					// leftover nanoseconds, and is shown only for more than one call.
					System.out
							.print("Time stamp "
									+ tag
									+ '('
									+ nbCall
									+ ") : "
									+ format(duration / PRECISION)
									+ (nbCall > 1 ? " [average:"
											+ format((duration / nbCall)
													/ PRECISION) + "]" : ""));
					// Leaf comments stay on the same output line, each after indentation and " #
					// ".
					if (comments != null) {
						Iterator i = comments.iterator();
						while (i.hasNext()) {
							System.out.print(TABS.substring(0, height));
							System.out.print(" # " + i.next());
						}
					}
					System.out.println();
				}

				public void endVisit(int height, String tag, int nbCall,
						long duration, List comments) {
					System.out.print(TABS.substring(0, height));
					System.out.println("Total : "
							+ format(duration / PRECISION)
							+ (nbCall > 1 ? " [average:"
									+ format((duration / nbCall) / PRECISION)
									+ "]" : ""));
					if (comments != null) {
						Iterator i = comments.iterator();
						while (i.hasNext()) {
							System.out.print(TABS.substring(0, height));
							System.out.println("# " + i.next());
						}
					}
				}
			});
		}

		public void dump2() {
			System.out.print(TABS.substring(0, _height));
			// print all information
			if (_children != null) {
				System.out.println("Time stamp : " + _tag + '(' + _nbCall
						+ ')');
				// Same ring walk as visit(): first child to last, in creation order.
				TimeStamp cursor = _children._brother;
				do {
					cursor.dump();
					cursor = cursor._brother;
				} while (cursor != _children._brother);

				System.out.print(TABS.substring(0, _height));
				System.out.println("Total : " + format(_duration / PRECISION)
						+ (_nbCall > 1 ? " [average:"
								+ format((_duration / _nbCall) / PRECISION)
								+ "]" : ""));
			} else {
				System.out.println("Time stamp " + _tag + '(' + _nbCall
						+ ") : " + format(_duration / PRECISION)
						+ (_nbCall > 1 ? " [average:"
								+ format((_duration / _nbCall) / PRECISION)
								+ "]" : ""));
			}

			if (_comments != null) {
				Iterator i = _comments.iterator();
				while (i.hasNext()) {
					System.out.print(TABS.substring(0, _height));
					System.out.println("# " + i.next());
				}
			}
		}
	}

	// --- Thread local attributes.

	private static ThreadLocal _Marks = new ThreadLocal() {

		// Each thread gets its own marks, stack and time map, so stamps started in one thread are
		// neither seen nor dumped by another.
		protected Object initialValue() {
			return new ArrayList(128);
		}

	};

	private static ThreadLocal _Stack = new ThreadLocal() {

		protected Object initialValue() {
			return new ArrayList(128);
		}

	};

	private static ThreadLocal _Times = new ThreadLocal() {

		protected Object initialValue() {
			return new HashMap(128);
		}

	};

	private static List getMarks() {
		return (List) _Marks.get();
	}

	private static List getStack() {
		return (List) _Stack.get();
	}

	private static Map getTimes() {
		return (Map) _Times.get();
	}

	// --- Marks

	private static class Mark {

		/**
		 * Saved by startBranch: the map in use before the branch, and the stack depth expected
		 * when the branch stops.
		 */
		private final Map last;
		private final int depth;

		public Mark(int depth, Map last) {
			this.last = last;
			this.depth = depth;
		}

	}

	/**
	 * Start a new branch: the timestamps from here are collected in a new set
	 * of time stamps, until stopBranch() is called.
	 * 
	 * @param tag
	 *            The tag of the time stamp.
	 */
	public static void startBranch(String tag) {
		Map times = getTimes();
		// Depth is taken before start(tag) pushes the branch stamp, which stopBranch pops again
		// before comparing.
		getMarks().add(new Mark(getStack().size(), times));
		// The stack is not reset, but start() takes no parent from another map, so the branch
		// stamp becomes a root of the new map.
		_Times.set(new HashMap(128));
		start(tag);
	}

	/**
	 * Stops a branch: returns the time stamps collected in the branch and
	 * restores the time stamps collected before the branch was started.
	 */
	public static Map stopBranch() {
		// Pops the branch stamp first; any stamp left open inside the branch makes the depth check
		// below throw.
		stop();
		List marks = getMarks();
		if (marks.isEmpty())
			throw new RuntimeException();
		Mark mark = (Mark) marks.remove(marks.size() - 1);
		if (mark.depth != getStack().size()) {
			throw new RuntimeException();
		}
		Map res = getTimes();
		_Times.set(mark.last);
		return res;
	}

	/**
	 * The method that start a time stamp. It creates a new time stamp with the
	 * tag and the nested time stamp (if any) if it does not yet exists.
	 * 
	 * @param tag
	 *            The tag of the time stamp.
	 */
	public static void start(String tag) {
		// Taken first so the lookup below can be charged as overhead.
		long start = time();
		// search the last current tag
		List stack = getStack();
		TimeStamp p = stack.isEmpty() ? null : (TimeStamp) stack
				.get(stack.size() - 1);
		if (p != null && getTimes().get(p._tag) != p) {
			p = null;
		}
		if (p != null) {
			// Nested tags get the parent's full tag as prefix: under "a", start("c") uses "a.c".
			// When the tag equals the last segment of a dotted parent tag it stays plain: under
			// "a.b", start("b") uses "b".
			int i = p._tag.lastIndexOf('.');
			if (i == -1 || !tag.equals(p._tag.substring(i + 1))) {
				tag = p._tag + '.' + tag;
			}
		}
		Map times = getTimes();
		// An existing stamp is reused as is, keeping the parent it was first created under.
		TimeStamp t = (TimeStamp) times.get(tag);
		if (t == null) {
			times.put(tag, t = new TimeStamp(tag, p));
		}
		stack.add(t);
		t._nbCall++;
		if (p != null) {
			// Removes this bookkeeping time from the running parent, so the parent's total
			// excludes profiler overhead.
			p._duration -= (time() - start);
		}
		// Read last so the child's duration also excludes the work above.
		t._start = time();
	}

	public static void stop() {
		stop(null);
	}

	/**
	 * The method that stops a time stamp, and adds the duration since the start
	 * to the current time stamp. If the start method was not called before, a
	 * RuntimeException is thrown.
	 */
	public static void stop(String comment) {
		// Read before the stack work so that work is not counted. Durations accumulate over calls;
		// a null comment is ignored. Throws when stops outnumber starts.
		long stop = time();
		List stack = getStack();
		if (stack.isEmpty())
			throw new RuntimeException();
		TimeStamp t = (TimeStamp) stack.remove(stack.size() - 1);
		t.addComment(comment);
		t._duration += (stop - t._start);
	}

	/**
	 * Reset the profiler.
	 */
	public static void clear() {
		// Clears only the current map (the branch map inside a branch) and leaves branch marks in
		// place.
		getTimes().clear();
		getStack().clear();
	}

	/**
	 * Shows the calls on the standard output.
	 */
	public static void dump() {
		dump(getTimes());
	}

	/**
	 * Shows the calls on the standard output.
	 */
	public static void dump(Map times) {
		List values = new ArrayList(times.values());
		// Most recently started first; only roots are printed, each with its whole subtree.
		Collections.sort(values, new Comparator() {

			public int compare(Object o1, Object o2) {
				TimeStamp t1 = (TimeStamp) o1;
				TimeStamp t2 = (TimeStamp) o2;
				return t2._start < t1._start ? -1
						: (t2._start == t1._start ? 0 : 1);
			}

		});
		Iterator i = values.iterator();
		while (i.hasNext()) {
			TimeStamp t = (TimeStamp) i.next();
			if (t._parent == null) {
				t.dump();
			}
		}
	}

	public static void dump2() {
		// HashMap order: roots come out in no fixed order.
		Iterator i = getTimes().values().iterator();
		while (i.hasNext()) {
			TimeStamp t = (TimeStamp) i.next();
			if (t._parent == null) {
				t.dump2();
			}
		}
	}

	public static void visit(String tag, Visitor visitor) {
		// The tag must be the full dotted key; an unknown tag does nothing.
		TimeStamp t = (TimeStamp) getTimes().get(tag);
		if (t != null) {
			t.visit(visitor);
		}
	}

	/**
	 * @return The duration of the subtree related to that tag, including child
	 *         time stamps. The duration is in nanoseconds.
	 */
	public static long getDuration(String tag) {
		TimeStamp t = (TimeStamp) getTimes().get(tag);
		if (t != null) {
			return t._duration;
		}
		// An unknown tag, including the plain tag of a nested stamp, throws.
		throw new IllegalArgumentException(tag);
	}

	/**
	 * @return The number of call related to that tag.
	 */
	public static long getNbCall(String tag) {
		TimeStamp t = (TimeStamp) getTimes().get(tag);
		if (t != null) {
			return t._nbCall;
		}
		throw new IllegalArgumentException(tag);
	}

	private final static NumberFormat numberFormat = NumberFormat
			.getNumberInstance();
	static {
		// At most three decimals, which is millisecond resolution for values in seconds.
		numberFormat.setMaximumFractionDigits(3);
	}

	/**
	 * Nanoseconds per second, so printed durations are seconds.
	 */
	private final static float PRECISION = 1000.0f* 1000.0f* 1000.0f;


	private static String format(float d) {
		return numberFormat.format(d);
	}

	/**
	 * To customize time unit, modify the time() method which is called in each
	 * profiler method.
	 */
	private static long time() {
		// precision at nanoseconds if possible falls back to milliseconds 
		return nanoTime();
	}

	public final static long milliTime() {
		return System.currentTimeMillis();
	}

	public final static long nanoTime() {
		// Both branches return nanoseconds: the fallback scales milliseconds, so 5 ms becomes
		// 5,000,000.
		if (NANO_TIME_METHOD != null) {
			Long time;
			try {
				time = (Long) NANO_TIME_METHOD.invoke(null, null);
			} catch (Exception e) {
				time = null;
			}
			return time.longValue();
		} else {
			return milliTime() * 1000 * 1000;
		}
	}
	/**
	 * Looked up once at class initialization; null when System has no nanoTime.
	 */
	private final static Method NANO_TIME_METHOD = getNanoTimeMethod();

	private static Method getNanoTimeMethod() {
		try {
			return System.class.getMethod("nanoTime", null);
		} catch (Exception e) {
		}
		return null;
	}
}
