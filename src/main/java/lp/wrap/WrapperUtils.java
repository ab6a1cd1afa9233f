/*
 * Shared helpers for starting external commands and copying their streams. exec starts a command
 * and turns a launch failure into a WrapperException that names the command, while transfer and
 * dumpToString copy a stream into another stream or into text. Each transfer closes its input when
 * done but leaves the output open.
 */
package lp.wrap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.StringTokenizer;

import lp.util.ExceptionAdapter;

/**
 * Lazily created singleton. Each copy uses a buffer of its own, so concurrent transfers neither
 * mix data nor wait for each other.
 */
public class WrapperUtils
{
	private static WrapperUtils instance = null;
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized WrapperUtils getInstance()
	{
		if (instance == null)
			instance = new WrapperUtils();
		
		return instance;
	}
	
	private WrapperUtils()
	{
	}
	
	public String getCommandName(String command)
	{
		if (command == null)
			return null;
		
		// Returns the first whitespace-separated token, e.g. "/usr/bin/lparse -c x" gives
		// "/usr/bin/lparse".
		return new StringTokenizer(command).nextToken();
	}
	
	public String getShortCommandName(String command)
	{
		if (command == null)
			return null;
		
		String name = getCommandName(command);
		// Keeps the part after the last separator, e.g. "/usr/bin/lparse" gives "lparse" where the
		// separator is '/'.
		int lastSlash = name.lastIndexOf(File.separatorChar);
		if (lastSlash == -1)
			return name;
		else
			return name.substring(lastSlash + 1);
	}
	
	public void transfer(InputStream from, OutputStream to)
	{
		if (from == null)
			return;
		
		try (from)
		{
			final byte[] byteBuffer = new byte[8192];
			int numRead = from.read(byteBuffer);
			while (numRead != -1)
			{
				to.write(byteBuffer, 0, numRead);
				numRead = from.read(byteBuffer);
			}
		}
		catch (IOException e)
		{
			// The IOException is wrapped unchecked; ExceptionAdapter.rethrow can throw it again.
			throw new ExceptionAdapter(e);
		}
	}
	
	public void transfer(String from, OutputStream to)
	{
		if (from == null)
			return;
		
		// String.getBytes encodes with the platform default charset.
		transfer(new ByteArrayInputStream(from.getBytes()), to);
	}
	
	public StringBuilder transfer(InputStream from, StringBuilder to)
	{
		if (from == null)
			return to;
		
		// Decodes with the platform default charset; closing the reader also closes the input
		// stream.
		Reader reader = new InputStreamReader(from);
		
		try (reader)
		{
			final char[] charBuffer = new char[8192];
			int numRead = reader.read(charBuffer);
			while (numRead != -1)
			{
				to.append(charBuffer, 0, numRead);
				numRead = reader.read(charBuffer);
			}
		} 
		catch (IOException e)
		{
			throw new ExceptionAdapter(e);
		}
		
		return to;
	}
	
	public String dumpToString(InputStream from)
	{
		return transfer(from, new StringBuilder()).toString();
	}
	
	public Process exec(String command) throws WrapperException
	{
		try
		{
			return Runtime.getRuntime().exec(command);
		} 
		catch (IOException e)
		{
			// The message names the short command and the full path, e.g. "lparse could not be
			// executed (path `/opt/lparse' is probably invalid)".
			throw new WrapperException(getShortCommandName(command) + " could not be executed "
					+ "(path `" + getCommandName(command) + "' is probably invalid)", e);
		}
	}
}
