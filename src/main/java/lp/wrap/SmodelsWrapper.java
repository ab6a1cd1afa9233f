/*
 * Runs smodels as an external process with a model limit as its only argument and exposes its
 * standard input and output. Callers call exec, write the program to getStdin, close it with
 * closeStdin so smodels sees the end of its input, read getStdout, then call waitFor for the exit
 * code. Standard error is not read here.
 */
package lp.wrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SmodelsWrapper
{
	private static final WrapperUtils WU = WrapperUtils.getInstance();
	
	private String smodelsPath = "smodels";
	/**
	 * Passed to smodels as its argument; the default is 0, and setModelLimit rejects negative
	 * values.
	 */
	private int modelLimit = 0;
	
	private Process process;
	
	public void setSmodelsPath(String smodelsPath)
	{
		if (smodelsPath == null || "".equals(smodelsPath))
			throw new IllegalArgumentException("The path to smodels must not be null or empty!");
		
		this.smodelsPath = smodelsPath;
	}
	
	public SmodelsWrapper setModelLimit(int modelLimit)
	{
		if (modelLimit < 0)
			throw new IllegalArgumentException("The number of models must be non-negative!");
		
		this.modelLimit = modelLimit;
		return this;
	}
	
	public void exec()
	{
		process = WU.exec(smodelsPath + ' ' + modelLimit);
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
	 * Blocks until smodels exits and returns its exit code.
	 */
	public int waitFor()
	{
		try
		{
			return process.waitFor();
		}
		catch (InterruptedException e)
		{
			throw new WrapperException("The process was interrupted!", e);
		}
	}
}
