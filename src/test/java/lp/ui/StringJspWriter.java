/*
 * Collects everything a page writes into one string, so tests can read the page as text. Every
 * print, println and write call goes to a PrintWriter over a StringWriter, and toString flushes
 * before it reads. There is no buffer to clear or measure.
 */
package lp.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.jsp.JspWriter;

/**
 * A JspWriter into a string, standing in for a page's out in the tests.
 */
public class StringJspWriter extends JspWriter {
	private final StringWriter text = new StringWriter();
	private final PrintWriter out = new PrintWriter(text);

	public StringJspWriter() {
		// Passes the JspWriter constructor a buffer size of 0 and no autoflush; output is held in
		// the StringWriter instead.
		super(0, false);
	}

	@Override
	public String toString() {
		// Flushes first, so the string includes everything written before this call.
		out.flush();
		return text.toString();
	}

	public void write(char[] cbuf, int off, int len) { out.write(cbuf, off, len); }
	public void newLine() { out.println(); }
	public void print(boolean b) { out.print(b); }
	public void print(char c) { out.print(c); }
	public void print(int i) { out.print(i); }
	public void print(long l) { out.print(l); }
	public void print(float f) { out.print(f); }
	public void print(double d) { out.print(d); }
	public void print(char[] s) { out.print(s); }
	public void print(String s) { out.print(s); }
	public void print(Object obj) { out.print(obj); }
	public void println() { out.println(); }
	public void println(boolean b) { out.println(b); }
	public void println(char c) { out.println(c); }
	public void println(int i) { out.println(i); }
	public void println(long l) { out.println(l); }
	public void println(float f) { out.println(f); }
	public void println(double d) { out.println(d); }
	public void println(char[] s) { out.println(s); }
	public void println(String s) { out.println(s); }
	public void println(Object obj) { out.println(obj); }
	/**
	 * Clearing does nothing, so text that has been written always stays in the result.
	 */
	public void clear() { }
	public void clearBuffer() { }
	public void flush() { out.flush(); }
	/**
	 * After close, the PrintWriter ignores further writes instead of throwing, so the text stops
	 * growing.
	 */
	public void close() { out.close(); }
	/**
	 * Reports 0 because there is no buffer.
	 */
	public int getRemaining() { return 0; }
}
