package lp.struct.util;

import java.io.IOException;
import java.io.Writer;

import lp.struct.LpStructureUnit;
import lp.struct.LpStructureUnitVisitor;
import lp.util.ExceptionAdapter;

/**
 * An abstract class for visitor patterns. It implements both
 * {@link Appendable} and {@link LpStructureUnitVisitor}.
 * 
 * @see lp.struct.LpStructureUnitVisitor
 */
public abstract class LpPrinter<W extends Writer> extends Writer implements LpStructureUnitVisitor {
	/**
	 * The printer is itself a Writer and forwards all output to this one, so it can be passed
	 * anywhere a Writer is expected.
	 */
	private W out;

	/**
	 * Creates a new LpPrinter which writes its output to the given {@link Writer}.
	 *
	 * @param out
	 *            The {@link Writer} writing the rules.
	 */
	protected LpPrinter(final W out) {
		this.out = out;
	}

	public W getOut() {
		return this.out;
	}

	public void setOut(final W out) {
		this.out = out;
	}

	/**
	 * Appends the unit in the format defined by the implementation, or the
	 * string "null" if the unit is {@code null}.
	 * 
	 * @param unit
	 *            The object to be appended.
	 * @return This printer.
	 */
	public LpPrinter append(final LpStructureUnit unit) {
		// Follows the Appendable convention of writing "null" for a null argument. write, by
		// contrast, rejects null.
		if (unit == null) {
			append("null");
		} else {
			write(unit);
		}
		return this;
	}

	/**
	 * Appends the unit in specific format as defined by the implementation.
	 * 
	 * @param unit
	 *            The object to be displayed. Not {@code null}.
	 */
	public void write(final LpStructureUnit unit) {
		if (unit == null) {
			throw new IllegalArgumentException("The object to be written must not be null!");
		}
		unit.accept(this);
	}

	public void write(final int c) {
		try {
			getOut().write(c);
		} catch (final IOException e) {
			// IOException is rethrown unchecked as ExceptionAdapter, so these methods declare no
			// checked exceptions and can be called from visit methods.
			throw new ExceptionAdapter(e);
		}
	}

	public void write(final char[] cbuf) {
		try {
			getOut().write(cbuf);
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	public void write(final char[] cbuf, final int off, final int len) {
		try {
			getOut().write(cbuf, off, len);
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	public void write(final String str) {
		try {
			getOut().write(str);
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	public void write(final String str, final int off, final int len) {
		try {
			getOut().write(str, off, len);
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	public LpPrinter append(final CharSequence csq) {
		try {
			getOut().append(csq);
			return this;
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	public LpPrinter append(final CharSequence csq, final int start, final int end) {
		try {
			getOut().append(csq, start, end);
			return this;
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	public LpPrinter append(final char c) {
		try {
			getOut().append(c);
			return this;
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	public void flush() {
		try {
			getOut().flush();
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}

	}

	/**
	 * Closes the underlying writer as well.
	 */
	public void close() {
		try {
			getOut().close();
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}
}
