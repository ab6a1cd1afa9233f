package lp.trans;

/**
 * This class is a simple, ad hoc, wrapper for an array of
 * integers that adds a usful method in addition to those provided by the
 * standard array type.
 * 
 */
class IntArrayWrapper {
	/** The array of {@code int}s. */
	private final int[] members;
	/** The last used index position in the array of {@code int}s. */
	private int top;
	
	/**
	 * Creates a new wrapper for an array of {@code int}s.
	 * 
	 * @param maxCount
	 *            the maximum number of {@code int}s which can be stored in this
	 *            wrapper.
	 */
	public IntArrayWrapper(int maxCount) {
		members = new int[maxCount];
		top = -1;
	}
	/**
	 * Inserts an {@code int} value in this wrapper if and only if this wrapper
	 * is empty or the given value is greater than the maximum {@code int} value
	 * already inserted in this wrapper.
	 * 
	 * @param newMember
	 *            the {@code int} value to be added to this wrapper.
	 */
	public void add(int newMember) {
		// Keeps the stored values strictly ascending: a value not greater than the current
		// maximum, including a duplicate, is dropped silently. Adding more than maxCount
		// increasing values throws ArrayIndexOutOfBoundsException.
		if (top == -1 || newMember > members[top]) {
			members[++top] = newMember;
		}
	}

	/**
	 * Returns the number of {@code int} values currently stored in this
	 * wrapper. The returned count may be less than the maximum number of
	 * elements the wrapper can contain depending on the argument passed to the
	 * constructor.
	 * 
	 * @return the number of {@code int} values currently stored in this wrapper.
	 */
	public int length() {
		return top + 1;
	}
	/**
	 * Returns the {@code int} stored in this wrapper at the given position, that
	 * is at the index passed as argument.
	 * 
	 * @param i
	 *            the position of the returned {@code int} in this wrapper.
	 * @return the {@code int} stored at index {@code i} in this wrapper.
	 */
	public int get(int i) {
		return members[i];
	}
	/**
	 * Returns the top index of this wrapper, that is the index of its most
	 * recently added element.
	 * 
	 * @return the index of the most recently added element of this wrapper.
	 */
	public int getTop() {
		return top;
	}
	/**
	 * Returns the greatest {@code int} value stored in this wrapper, or -1 if
	 * it is empty.
	 * 
	 * @return the greatest {@code int} value stored in this wrapper.
	 */
	public int getMax() {
		return (top == -1) ? -1 : members[top];
	}
	/**
	 * Returns the largest {@code int} value stored in this wrapper which is not
	 * greater than the given limit, or -1 if there is none.
	 * 
	 * @return the largest {@code int} value stored in this wrapper which is not
	 *         greater than the given limit.
	 */
	public int getMaxLeqThan(int limit) {
		// Because values are ascending, members[0] is the minimum; if it already exceeds the
		// limit, no value qualifies.
		if (top == -1 || members[0] > limit) {
			return -1;
		}
		if (members[top] <= limit) {
			return members[top];
		} else {
			// The downward scan cannot pass index 0, since members[0] <= limit was checked above.
			// Example: {2, 5, 9} with limit 6 returns 5.
			int i = top-1;
			while (members[i] > limit) {
				i--;
			}
			return members[i];
		}
	}
	
	public boolean contains(int number) {
		if (top == -1) {
			return false;
		} else {
			int i = 0;
			// Relies on ascending order to stop at the first value not below number, or at top.
			// Example: {2, 5, 9} with number 7 stops at 9 and returns false.
			while (i < top && members[i] < number) {
				i++;
			}
			return members[i] == number;
		}
	}
	/**
	 * Tests whether this wrapper is empty.
	 * 
	 * @return <code>true</code> if this wrapper contains no {@code int} values;
	 *         <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		return top == -1;
	}
}
