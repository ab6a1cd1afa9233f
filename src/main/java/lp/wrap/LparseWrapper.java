/*
 * Runs lparse as an external process and exposes its standard input and output, while a background
 * thread reads standard error and turns it into one error and a list of warnings. Callers call
 * exec, write the program to getStdin, close it with closeStdin, read getStdout, then call waitFor
 * before reading getError or getWarnings, because only waitFor joins the reader thread. The error
 * and warnings fields are shared between that thread and the caller and are reset at each exec.
 */
package lp.wrap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LparseWrapper
{
	private static final WrapperUtils WU = WrapperUtils.getInstance();
	
	private String lparsePath = "lparse";
	/**
	 * Runtime.exec splits the whole command on whitespace, so a single option value cannot contain
	 * a space.
	 */
	private String options = "";
	
	private Process process = null;
	
	private final ErrorStreamProcessor errorProcessor = new ErrorStreamProcessor();
	private Thread errorThread = null;
	
	private LparseMessage error = null;
	private final List<LparseMessage> warnings = new ArrayList<LparseMessage>();
	
	public void setLparsePath(String lparsePath)
	{
		if (lparsePath == null || "".equals(lparsePath))
			throw new IllegalArgumentException("The path to lparse must not be null or empty!");
		
		this.lparsePath = lparsePath;
	}
	
	/**
	 * A null value becomes empty, and returning this allows chained calls.
	 */
	public LparseWrapper setOptions(String options)
	{
		this.options = options == null ? "" : options;
		return this;
	}
	
	public void exec()
	{
		process = WU.exec(lparsePath + ' ' + options);
		
		// This also clears error and warnings, before the thread starts, so nothing from an
		// earlier run is kept.
		errorProcessor.setErrorStream(process.getErrorStream());
		
		errorThread = new Thread(errorProcessor);
		errorThread.start();
	}
	
	public OutputStream getStdin()
	{
		return process.getOutputStream();
	}
	
	public void closeStdin()
	{
		try
		{
			process.getOutputStream().close();
		}
		catch (IOException e)
		{
			throw new WrapperException(
					"Error while closing the standard input stream of the lparse process",
					e);
		}
	}
	
	public InputStream getStdout()
	{
		return process.getInputStream();
	}
	
	/**
	 * Joins the stderr thread first, so error and warnings are complete when this returns, and
	 * then returns the exit code of lparse.
	 */
	public int waitFor()
	{
		try
		{
			errorThread.join();
		}
		catch (InterruptedException e)
		{
			throw new WrapperException(
					"A thread reading standard error output of the process was interrupted!",
					e);
		}
		
		try
		{
			return process.waitFor();
		}
		catch (InterruptedException e)
		{
			throw new WrapperException("The process was interrupted!", e);
		}
	}
	
	public LparseMessage getError()
	{
		return error;
	}
	
	public List<LparseMessage> getWarnings()
	{
		return warnings;
	}
	
	private class ErrorStreamProcessor implements Runnable
	{
		private InputStream stream = null;
		
		public ErrorStreamProcessor()
		{
		}
		
		public void setErrorStream(InputStream input)
		{
			stream = input;
			
			error = null;
			warnings.clear();
		}
		
		public void run()
		{
			try
			{
				parseMessages();
			}
			catch (IOException e)
			{
				throw new WrapperException("An I/O error occured while reading the standard error input!", e);
			}
		}
		
		/**
		 * Each stderr line with a colon starts a message, and the lines after it that begin with
		 * whitespace are joined to it. A message counts as a warning when it contains "Warning:",
		 * otherwise as an error, and a later error replaces an earlier one.
		 */
		private void parseMessages() throws IOException
		{
			BufferedReader stderrReader = new BufferedReader(new InputStreamReader(stream));
			LparseMessage current = null;
			String line = stderrReader.readLine();
			boolean isWarning, isEmptyStderr = true;
			int lineNumber, firstColon, warningPos, errorPos;
			String rest;
			StringBuilder message = new StringBuilder();
			
			while (line != null)
			{
				isWarning = true;
				
				// Any non-blank line marks stderr as non-empty, even one that is skipped below for
				// having no colon.
				if (!"".equals(line.trim()))
					isEmptyStderr = false;
				
				firstColon = line.indexOf(':');
				
				// A line without a colon cannot start a message and is skipped.
				if (firstColon == -1)
				{
					line = stderrReader.readLine();
					continue;
				}
				
				// Text before the first colon is the source line, e.g. "12: Warning: x" gives 12;
				// text that is no number, such as a program name, gives -1.
				try
				{
					lineNumber = Integer.valueOf(line.substring(0, firstColon));
				}
				catch (NumberFormatException e)
				{
					lineNumber = -1;
				}
				rest = line.substring(firstColon + 1);
				
				warningPos = rest.indexOf("Warning:");
				
				if (warningPos == -1)
				{
					isWarning = false;
					errorPos = rest.indexOf("Error:");
					if (errorPos != -1)
						rest = rest.substring(errorPos + "Error:".length());
				}
				else
					rest = rest.substring(warningPos + "Warning:".length());
				
				rest = rest.trim();
				
				message.setLength(0);
				message.append(Character.toUpperCase(rest.charAt(0)));
				message.append(rest.substring(1));
				
				// indented lines continue the previous message
				line = stderrReader.readLine();
				while (line != null && line.length() > 0
						&& Character.isWhitespace(line.charAt(0)))
				{
					message.append(' ');
					line = line.trim();
					// The character before the space just added decides the case: after a period
					// the continuation is capitalized, e.g. "Bad rule." followed by "see below"
					// gives "Bad rule. See below".
					if (message.charAt(message.length() - 2) == '.')
					{
						message.append(Character.toUpperCase(line.charAt(0)));
						message.append(line.substring(1));
					}
					else
						message.append(line);
					line = stderrReader.readLine();
				}
				
				current = new LparseMessage(message.toString(), lineNumber, isWarning);
				
				if (isWarning)
					warnings.add(current);
				else
					error = current;
			}
			
			// output that could not be parsed is reported as an unspecified error
			if (!isEmptyStderr && error == null && warnings.isEmpty())
				error = new LparseMessage(null, -1);
		}
	}
}
