package edu.zenvero.ssl.common.constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Processing states for processing metadata.
 **/

public enum TaskState {

	/**
	 * This state means that the given processing state is not started yet.
	 */
	NOT_STARTED("not started"),

	/**
	 * This state means that the given processing state is working.
	 */
	WORKING("working"),

	/**
	 * This state means that the given processing state finished.
	 */
	FINISHED("finished");

	/**
	 * map with TaskState, value of TaskState is key of this map.
	 */
	private static final Map<String, TaskState> map = new HashMap<>();

	static {
		// Fills the lookup map from the display names, not the constant names, failing class
		// initialization on a duplicate.
		for (TaskState s : values()) {
			if (map.put(s.name, s) != null) {
				throw new RuntimeException("design error: duplicate name, " + s.name);
			}
		}
	}

	/**
	 * Name string.
	 */
	private final String name;

	/**
	 * Full constructor.
	 * 
	 * @param name Processing state
	 */
	private TaskState(String name) {
		this.name = name;
	}

	/**
	 * Task state as a string.
	 * 
	 * @return Task state as a string
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get task state by name.
	 * 
	 * @param name Name to look for
	 * @return Task state if the name correct, null otherwise
	 */
	public static TaskState get(String name) {
		// Lookup is exact and case sensitive, e.g. "working" but not "WORKING"; unknown names give
		// null.
		return map.get(name);
	}

	/**
	 * Get all allowed names of the processing tasks.
	 * 
	 * @return set of all allowed names of task state
	 */
	public static Set<String> getNames() {
		// This is the live key set of the internal map, not a copy.
		return map.keySet();
	}

}
