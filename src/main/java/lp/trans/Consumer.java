package lp.trans;

/**
 * An interface for objects which consume objects of type <code>I</code> 
 * typically originating from a {@link Producer<I>}.
 * 
 * @param <I> the type of the consumed objects
 */
public interface Consumer<I> {

	/**
	 * Consume the supplied object.
	 * 
	 * @param item the object to be consumed
	 */
	void consume(I item);

	/**
	 * Called to perform any preparatory processing
	 * before the consumption of items starts.
	 */
	void beforeConsuming();

	/**
	 * Called after all items have been consumed.
	 */
	void afterConsuming();

}
