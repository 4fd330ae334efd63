package edu.zenvero.ssl.common.constants;

/**
 * Change state for properties of a panel navigator
 */
public enum NavigationStateChange {
	/** shift between records, 'First' */
	START_FIRST,
	/** shift between records, 'Previous' */
	START_PREVIOUS,
	/** play through records, 'Play' */
	START_PLAY,
	/** shift between records, 'Next' */
	START_NEXT,
	/** shift between records, 'Last' */
	START_LAST,
	/** shift between records, 'Goto' */
	START_GOTO,

	/** shift between records, 'First' */
	STOP_FIRST,
	/** shift between records, 'Previous' */
	STOP_PREVIOUS,
	/** play through records, 'Play' */
	STOP_PLAY,
	/** shift between records, 'Next' */
	STOP_NEXT,
	/** shift between records, 'Last' */
	STOP_LAST,
	/** shift between records, 'Goto' */
	STOP_GOTO,

	/** definite general navigation start */
	START_GENERAL,
	/** definite general navigation stop */
	STOP_GENERAL,
	/** play through records, 'Pause' */
	PAUSE_PLAY;

	/**
	 * Returns <code>true</code> if the option is start of the navigation,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if it's one of start options
	 */
	public boolean isStart() {
		// Classification depends on the constant name prefix, so renaming a constant changes its
		// result.
		return name().startsWith("START_");
	}

	/**
	 * Returns <code>true</code> if the option is stop of the navigation,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if it's one of stop options
	 */
	public boolean isStop() {
		// START_GENERAL counts as a start and STOP_GENERAL as a stop; PAUSE_PLAY is neither.
		return name().startsWith("STOP_");
	}
}
