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
 * Implements basic switchable features, such as the arrow string representation
 * and spacing. More complicated syntax constructs are implemented through
 * subclasses.
 */
public class LpPrettyPrinter<W extends Writer> extends LpPrinter<W> {
	/**
	 * The string written as the arrow and the string written as a space.
	 */
	final protected String ARROW_STRING, SPACE_STRING;

	public static LpBuffer getBuffer() {
		return new LpBuffer(new LpPrettyPrinter<>(new StringWriter()));
	}

	public static LpBuffer getBuffer(final String arrow, final boolean spaces) {
		return new LpBuffer(new LpPrettyPrinter<>(new StringWriter(), arrow, spaces));
	}

	public LpPrettyPrinter(final W out) {
		this(out, "<-", true);
	}

	/**
	 * Creates a new LpPrettyPrinter with the specified formatting.
	 *
	 * @param out
	 *            The {@link Writer} used for the output.
	 * @param arrow
	 *            The full string representation of arrow literal.
	 * @param spaces
	 *            Whether spaces are to be included around literals.
	 */
	public LpPrettyPrinter(final W out, final String arrow, final boolean spaces) {
		super(out);

		// Only the arrow can be null; spacing is a flag.
		if (arrow == null) {
			throw new IllegalArgumentException("The space and arrow strings must not be null!");
		}
		ARROW_STRING = arrow;
		// With spaces off the space string is empty, so space() writes nothing but can still be
		// called at every place a space could appear.
		SPACE_STRING = spaces ? " " : "";
	}

	protected void beginParen() {
		write('(');
	}

	protected void endParen() {
		write(')');
	}

	protected void comma() {
		write(',');
	}

	protected void space() {
		write(SPACE_STRING);
	}

	/**
	 * Prints the prefix for a literal. In this case, only the "not" prefix for
	 * negative literals.
	 * 
	 * @param positive
	 *            Whether the literal is positive.
	 */
	protected void literalPrefix(final boolean positive) {
		if (!positive) {
			write("not ");
		}
	}

	protected void arrow() {
		write(ARROW_STRING);
	}

	protected void dot() {
		write('.');
	}

	public void visit(final LpConstant con) {
		write(con.getName());
	}

	public void visit(final LpVariable var) {
		write(var.getName());
	}

	public void visit(final LpFunction fun) {
		write(fun.getName());
	}

	/**
	 * A null or empty list writes nothing, so a zero-arity term prints as "f", not "f()".
	 */
	protected void visitArgumentList(final List<LpTerm> args) {
		if (args != null && !args.isEmpty()) {
			beginParen();
			final Iterator<LpTerm> i = args.iterator();
			i.next().accept(this);
			while (i.hasNext()) {
				comma();
				space();
				i.next().accept(this);
			}
			endParen();
		}
	}

	public void visit(final LpCompoundTerm term) {
		visit(term.getFunction());
		visitArgumentList(term.getArguments());
	}

	public void visit(final LpPredicate pred) {
		write(pred.getName());
	}

	public void visit(final LpAtom atom) {
		visit(atom.getPredicate());
		visitArgumentList(atom.getArguments());
	}

	public void visit(final LpLiteral lit) {
		literalPrefix(lit.isPositive());
		visit(lit.getAtom());
	}

	/**
	 * Prints a rule without the terminating dot. The head is left out if it is
	 * missing, the arrow and the body only if the body is empty.
	 * 
	 * @param rule
	 *            The rule to be printed.
	 */
	protected void appendRuleNoDot(final LpRule rule) {
		// A rule with neither head nor body prints nothing here.
		final LpLiteral head = rule.getHead();
		final Set<LpLiteral> body = rule.getBody();

		// constraints have no head
		if (head != null) {
			visit(head);
		}
		if (!body.isEmpty()) {
			// Constraints start directly with the arrow, e.g. "<- a, b", with no leading space.
			// With the defaults a full rule prints as "p(X) <- q(X), not r".
			if (head != null) {
				space();
			}
			arrow();
			space();
			final Iterator<LpLiteral> i = body.iterator();
			visit(i.next());
			while (i.hasNext()) {
				comma();
				space();
				visit(i.next());
			}
		}
		// dot printed by callers
	}

	/**
	 * Always ends with a dot; subclasses that allow rules as terms decide this per rule instead.
	 */
	public void visit(final LpRule rule) {
		appendRuleNoDot(rule);
		dot();
	}
}
