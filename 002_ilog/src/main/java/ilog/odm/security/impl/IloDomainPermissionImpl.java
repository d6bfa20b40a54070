/*
 * Holds a domain with read-only action and target name sets. Every constructor rejects null
 * arguments with IllegalArgumentException. The string constructors split comma-separated lists,
 * and an empty target set is printed as "*".
 */
package ilog.odm.security.impl;

import ilog.odm.security.IloDomainPermission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class implements {@link IloDomainPermission}.
 */
public class IloDomainPermissionImpl implements IloDomainPermission {
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Software Ltd 2005,2012";
    
	private final String domain;
	private final Set<String> actions;
	private final Set<String> targets;

	public IloDomainPermissionImpl(String domain, Set<String> actions) {
		this(domain, actions, Collections.EMPTY_SET);
	}

	public IloDomainPermissionImpl(String domain, Set<String> actions, Set<String> targets) {
		if (domain == null)
			throw new IllegalArgumentException("Invalid null domain");
		if (actions == null)
			throw new IllegalArgumentException("Invalid null actions");
		if (targets == null)
			throw new IllegalArgumentException("Invalid null targets");
		
		this.domain = domain;
		// These are read-only views of the caller's sets, so later changes to those sets still
		// show through.
		this.actions = Collections.unmodifiableSet(actions);
		this.targets = Collections.unmodifiableSet(targets);
	}

	public IloDomainPermissionImpl(String domain, String actions) {
		this(domain, actions, "");
	}

	public IloDomainPermissionImpl(String domain, String actions, String targets) {
		if (domain == null)
			throw new IllegalArgumentException("Invalid null domain");
		if (actions == null)
			throw new IllegalArgumentException("Invalid null actions");
		if (targets == null)
			throw new IllegalArgumentException("Invalid null targets");

		Set<String> action_set = new HashSet<String>();

		// StringTokenizer skips empty tokens, so "read,,write," gives {read, write}; whitespace
		// around names is kept.
		StringTokenizer action_st = new StringTokenizer(actions, ",");
		while (action_st.hasMoreTokens())
			action_set.add(action_st.nextToken());

		Set<String> target_set = new HashSet<String>();

		StringTokenizer target_st = new StringTokenizer(targets, ",");
		while (target_st.hasMoreTokens())
			target_set.add(target_st.nextToken());

		this.domain = domain;
		this.actions = Collections.unmodifiableSet(action_set);
		this.targets = Collections.unmodifiableSet(target_set);
	}

	public String getDomain() {
		return domain;
	}

	public Set<String> getActions() {
		return actions;
	}

	public Set<String> getTargets() {
		return targets;
	}

	@Override
	public String toString() {
		// For example, domain "d" with actions {read} and no targets prints "d:[read]:*".
		return domain + ":" + actions + ":" + (targets.isEmpty() ? "*" : targets);
	}
}
