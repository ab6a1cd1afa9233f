/*
 * Holds one diagnostic read from lparse's standard error: its text, its source line number and
 * whether it is a warning rather than an error. Two messages are equal when the flag, the line and
 * the text all match, and a null text matches only another null text.
 */
package lp.wrap;

public class LparseMessage extends RuntimeException
{
	private final boolean warning;
	private final int lineNumber;
	
	public LparseMessage()
	{
		// A line number of -1 marks a message with no known source line.
		this(null, -1, false);
	}
	
	public LparseMessage(String message, int lineNumber)
	{
		this(message, lineNumber, false);
	}
	
	public LparseMessage(String message, int lineNumber, boolean isWarning)
	{
		super(message);
		warning = isWarning;
		this.lineNumber = lineNumber;
	}
	
	public boolean isWarning()
	{
		return warning;
	}
	
	public int getLineNumber()
	{
		return lineNumber;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LparseMessage))
			return false;
		
		LparseMessage e = (LparseMessage) obj;
		
		return isWarning() == e.isWarning()
				&& getLineNumber() == e.getLineNumber()
				&& (getMessage() == null ? 
							e.getMessage() == null 
							: getMessage().equals(e.getMessage()));
	}
	
	@Override
	public int hashCode()
	{
		// Adds the flag, the line and the text hash, so equal messages give equal sums, as equals
		// requires.
		int result = isWarning() ? 1 : 0;
		result += getLineNumber();
		result += getMessage() == null ? 0 : getMessage().hashCode();
		return result;
	}
}
