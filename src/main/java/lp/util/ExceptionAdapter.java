/*
 * Carries a checked exception through unchecked call paths; rethrow throws the wrapped original
 * again.
 */
package lp.util;

public class ExceptionAdapter extends RuntimeException
{
	public ExceptionAdapter(Exception cause)
	{
		super(cause.getMessage(), cause);
	}
	
	public void rethrow() throws Exception
	{
		throw (Exception) getCause();
	}
}
