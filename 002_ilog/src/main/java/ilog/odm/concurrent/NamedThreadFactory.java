package ilog.odm.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named after a base name and a counter, with a given priority.
 */
public class NamedThreadFactory implements ThreadFactory {

	private final String _name;
	private final int _priority;
	private final boolean _daemon;
	private final AtomicInteger _count = new AtomicInteger();

	private NamedThreadFactory(String name, int priority, boolean daemon) {
		_name = name;
		_priority = priority;
		_daemon = daemon;
	}

	public static ThreadFactory newInstance(String name, int priority) {
		return new NamedThreadFactory(name, priority, false);
	}

	public static ThreadFactory newInstance(String name, int priority, boolean daemon) {
		return new NamedThreadFactory(name, priority, daemon);
	}

	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, _name + "-" + _count.incrementAndGet());
		t.setPriority(_priority);
		t.setDaemon(_daemon);
		return t;
	}
}
