package lp.struct.util;

import java.io.StringWriter;

import lp.struct.LpStructureUnit;

/**
 * An {@link Appendable} and {@link CharSequence} using an {@link LpPrinter}
 * that writes into a {@link StringWriter}.
 */
public class LpBuffer implements Appendable, CharSequence {
	private final LpPrinter<StringWriter> printer;
	private final StringBuffer buffer;

	public LpBuffer(final LpPrinter<StringWriter> printer) {
		this.printer = printer;
		// Shares the printer's StringWriter buffer, so length, charAt and toString always show
		// what the printer has written so far.
		this.buffer = printer.getOut().getBuffer();
	}

	public LpBuffer append(final CharSequence csq) {
		printer.append(csq);
		return this;
	}

	public LpBuffer append(final CharSequence csq, final int start, final int end) {
		printer.append(csq, start, end);
		return this;
	}

	public LpBuffer append(char c) {
		printer.append(c);
		return this;
	}

	public int length() {
		return buffer.length();
	}

	public char charAt(int index) {
		return buffer.charAt(index);
	}

	public CharSequence subSequence(int start, int end) {
		return buffer.subSequence(start, end);
	}

	/**
	 * Clears the buffer object.
	 */
	public void reset() {
		// Clearing the shared buffer also clears the printer's output.
		this.buffer.setLength(0);
	}

	/**
	 * Appends the {@link LpStructureUnit} into the buffer.
	 * 
	 * @param unit
	 *            The object to be appended.
	 */
	public LpBuffer append(final LpStructureUnit unit) {
		// A null unit is written as the text "null" rather than rejected.
		printer.append(unit);
		return this;
	}

	/**
	 * Resets the buffer and appends the {@link LpStructureUnit} into it, returning
	 * the result string.
	 * 
	 * @param unit
	 *            The unit to be printed.
	 * @return The string output of the {@link LpPrinter} with previous buffer
	 *         content erased.
	 */
	public String asString(final LpStructureUnit unit) {
		// Reset first so the returned string holds only this unit.
		this.reset();
		this.append(unit);
		return this.toString();
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
