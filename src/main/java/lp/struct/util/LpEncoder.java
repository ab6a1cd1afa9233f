package lp.struct.util;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lp.struct.LpAtom;
import lp.struct.LpCompoundTerm;
import lp.struct.LpConstant;
import lp.struct.LpFunction;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpTerm;
import lp.struct.LpVariable;

/**
 * Encodes logic program structures into strings built only from name
 * characters. Parentheses, commas, the arrow, the dot and negation are written
 * as the special letters L, R, C, A, D and the sequence _N; occurrences of these
 * letters and of "_" in names are escaped.
 * <p>
 * The static {@link #getBuffer()} creates an encoder wrapped in an
 * {@link LpBuffer} for reuse.
 * </p>
 */
public class LpEncoder<W extends Writer> extends LpPrinter<W> {
	public static LpBuffer getBuffer() {
		return new LpBuffer(new LpEncoder<>(new StringWriter()));
	}

	public LpEncoder(final W out) {
		super(out);
	}

	/**
	 * Decides whether the char has to be escaped when encoded. The default
	 * implementation returns <tt>true</tt> for:
	 * <ul>
	 * <li>special syntax letters of the encoding (L, R, C, D, A)</li>
	 * <li>the escape character "_"</li>
	 * </ul>
	 *
	 * @param c
	 *            The char to be checked.
	 * @return Whether the characters should get escaped.
	 */
	protected boolean escapeChar(final char c) {
		// Escapes always produce '_' followed by a lower case letter, so "_N" and the bare upper
		// case syntax letters cannot come from a name. Example: the name "A_b" encodes as "_a__b".
		return c == '_' || c == 'L' || c == 'R' || c == 'C' || c == 'A' || c == 'D';
	}

	/**
	 * Writes the given string with every char selected by
	 * {@link #escapeChar(char)} written as "_" followed by its lower case form.
	 * Protected member to be used by other visit methods.
	 */
	protected void appendEncoded(final CharSequence seq) {
		for (int i = 0; i < seq.length(); ++i) {
			final char c = seq.charAt(i);
			if (escapeChar(c)) {
				write('_');
				write(Character.toLowerCase(c));
			} else {
				write(c);
			}
		}
	}

	public void visit(final LpConstant con) {
		// Names go through appendEncoded so their letters cannot be taken for syntax letters.
		appendEncoded(con.getName());
	}

	public void visit(final LpVariable var) {
		appendEncoded(var.getName());
	}

	public void visit(final LpFunction fun) {
		appendEncoded(fun.getName());
	}

	/**
	 * Prints the argument list for a predicate or just a normal function.
	 */
	protected void visitArgumentList(final List<LpTerm> args) {
		// A null or empty list writes nothing, so a zero-arity name encodes as the bare name, with
		// no "LR".
		if (args != null && !args.isEmpty()) {
			write('L'); // left parenthesis
			final Iterator<LpTerm> i = args.iterator();
			i.next().accept(this);
			while (i.hasNext()) {
				write('C'); // comma
				i.next().accept(this);
			}
			write('R'); // right parenthesis
		}
	}

	public void visit(final LpCompoundTerm term) {
		// Writes the function name; the arguments follow directly.
		visit(term.getFunction());
		visitArgumentList(term.getArguments());
	}

	public void visit(final LpPredicate pred) {
		appendEncoded(pred.getName());
	}

	public void visit(final LpAtom atom) {
		visit(atom.getPredicate());
		visitArgumentList(atom.getArguments());
	}

	public void visit(final LpLiteral lit) {
		if (!lit.isPositive()) {
			write("_N");
		}
		visit(lit.getAtom());
	}

	public void visit(final LpRule rule) {
		// constraints have no head
		if (rule.getHead() != null) {
			visit(rule.getHead());
		}
		// The arrow is written even for facts, so every encoded rule contains 'A' and ends with
		// 'D'. Example: the fact p(a) encodes as "pLaRAD".
		write('A'); // arrow

		final Set<LpLiteral> body = rule.getBody();
		if (!body.isEmpty()) {
			final Iterator<LpLiteral> i = body.iterator();
			visit(i.next());
			while (i.hasNext()) {
				write('C'); // comma separates the body literals
				visit(i.next());
			}
		}
		write('D'); // dot
	}
}
