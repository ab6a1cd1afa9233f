package lp.wrap;

/**
 * Thrown when an outside tool cannot be run, fed or waited for. Unchecked, like
 * {@link lp.util.ExceptionAdapter}.
 */
public class WrapperException extends RuntimeException
{
	public WrapperException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
