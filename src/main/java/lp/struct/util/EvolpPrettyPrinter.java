package lp.struct.util;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Set;
import java.util.Stack;

import lp.struct.LpAtom;
import lp.struct.LpCompoundTerm;
import lp.struct.LpConstant;
import lp.struct.LpFunction;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpStructureUnit;
import lp.struct.LpVariable;

/**
 * Works like normal {@link LpPrettyPrinter} except that rules may occur as
 * terms (e.g. <tt>bel(a &larr; b, not c)</tt>). Such inner rules are put into
 * parentheses when more terms follow them and they have a non-empty body, and
 * inner facts get an arrow after their head.
 *
 * <p>
 * Rules get terminated by <code><i>period</i></code> only if they appear on the
 * top level (i.e. not inside a term).
 * </p>
 */

public class EvolpPrettyPrinter<W extends Writer> extends LpPrettyPrinter<W> {
	/**
	 * Mutable so the counter on top of the stack can be decremented in place, without a pop and
	 * push for every argument.
	 */
	private static class MutableInteger {
		private int value;

		public MutableInteger(int initialValue) {
			this.value = initialValue;
		}

		public int getValue() {
			return this.value;
		}

		public void decrement() {
			--value;
		}
	}

	/**
	 * Whether it is necessary to track when a rule or term ends (for parentheses,
	 * commas etc.). Set by {@link #write(LpStructureUnit)} and used by the
	 * {@code visit(...)} methods
	 */
	protected boolean trackPosition;

	/**
	 * Keeps track of the argument lists opened for functions and predicates. When
	 * a function or predicate with a positive arity is visited, a new
	 * {@link MutableInteger} object with value equal to the arity is pushed to the
	 * stack. The object at the top of the stack stores the number of terms still
	 * left in the current argument list.
	 */
	protected final Stack<MutableInteger> innerTermsLeft;

	/**
	 * Returns an {@link LpBuffer} using a new {@link EvolpPrettyPrinter}.
	 *
	 * @return a new buffer containing a new {@link EvolpPrettyPrinter}.
	 */
	public static LpBuffer getBuffer() {
		return new LpBuffer(new EvolpPrettyPrinter<>(new StringWriter()));
	}

	/**
	 * Returns an {@link LpBuffer} using a new {@link EvolpPrettyPrinter} with the
	 * specified settings.
	 *
	 * @param arrow
	 *            The full string representation of arrow literal.
	 * @param spaces
	 *            Whether spaces are to be included around operators.
	 * @return a new buffer containing a new {@link EvolpPrettyPrinter}.
	 */
	public static LpBuffer getBuffer(final String arrow, final boolean spaces) {
		return new LpBuffer(new EvolpPrettyPrinter<>(new StringWriter(), arrow, spaces));
	}

	/**
	 * Creates a new EvolpPrettyPrinter. The arrow literal is printed as {@code <-}
	 * and the logic operators are surrounded by spaces.
	 *
	 * @param out
	 *            The {@link Writer} used for output.
	 */
	public EvolpPrettyPrinter(final W out) {
		this(out, "<-", true);
	}

	/**
	 * Creates a new EvolpPrettyPrinter with specified settings.
	 *
	 * @param out
	 *            The {@link Writer} used for the output.
	 * @param arrow
	 *            The full string representation of arrow literal.
	 * @param spaces
	 *            Whether spaces are to be included around operators.
	 */
	public EvolpPrettyPrinter(final W out, final String arrow, final boolean spaces) {
		super(out, arrow, spaces);
		this.innerTermsLeft = new Stack<MutableInteger>();
	}

	/**
	 * Initializes the EvolpPrettyPrinter to be ready for the new object to print.
	 * Currently it only checks the current object is valid for tracking its
	 * position and sets the flag for that.
	 */
	public void write(final LpStructureUnit unit) {
		if (unit == null) {
			throw new IllegalArgumentException("The object to be written must not be null!");
		}
		// Tracking is on only for units that close their own argument lists. Written alone, a
		// function or predicate of positive arity would push a frame that no argument ever pops,
		// and the assertion below would fail.
		this.trackPosition = unit instanceof LpRule || unit instanceof LpCompoundTerm || unit instanceof LpAtom
				|| unit instanceof LpLiteral;

		unit.accept(this);
		// Every argument list opened during the visit must have been fully counted and popped, so
		// the next write starts from an empty stack.
		assert innerTermsLeft.isEmpty();
	}

	/**
	 * Called once per finished term to count it against the innermost open argument list; the
	 * list's frame is popped when its last term is counted. Example: for f(a, g(b), c) the frame
	 * for f goes 3, 2, then g pushes 1 and b pops it, g itself makes it 1, and c pops it.
	 */
	protected void registerTerm() {
		if (trackPosition && !innerTermsLeft.empty()) {
			final MutableInteger termsLeft = innerTermsLeft.peek();
			termsLeft.decrement();
			if (termsLeft.getValue() == 0) { // no terms left in the inner context
				innerTermsLeft.pop();
			}
		}
	}

	public void visit(final LpConstant con) {
		super.visit(con);
		registerTerm();
	}

	public void visit(final LpVariable var) {
		super.visit(var);
		registerTerm();
	}

	public void visit(final LpFunction fun) {
		super.visit(fun);
		if (trackPosition) {
			final int arity = fun.getArity();
			// Zero-arity names have no arguments to count, so pushing a frame would leave it on
			// the stack forever.
			if (arity > 0) {
				innerTermsLeft.push(new MutableInteger(arity));
			}
		}
	}

	public void visit(final LpCompoundTerm term) {
		super.visit(term);
		// Counted only after super.visit, so the compound term's own arguments are popped first
		// and then the term counts as one argument of its parent.
		registerTerm();
	}

	public void visit(final LpPredicate pred) {
		super.visit(pred);
		if (trackPosition) {
			final int arity = pred.getArity();
			// Same rule as for functions: only argument lists with at least one term get a frame.
			if (arity > 0) {
				innerTermsLeft.push(new MutableInteger(arity));
			}
		}
	}

	protected void appendOuterRule(final LpRule rule) {
		appendRuleNoDot(rule);
		dot();
	}

	protected void appendInnerRule(final LpRule rule) {
		// Read before appendRuleNoDot, because printing the rule's own atoms pushes and pops
		// frames above this one.
		final MutableInteger termsLeft = innerTermsLeft.peek();
		final Set<LpLiteral> body = rule.getBody();
		// A value above 1 means more arguments follow this rule. Its body commas would then read
		// as argument separators, so the rule is wrapped, e.g. bel((a <- b, c), d).
		final boolean needParens = termsLeft.getValue() > 1 && !body.isEmpty();
		if (needParens) {
			beginParen();
		}

		appendRuleNoDot(rule);

		// write the arrow for facts
		if (body.isEmpty()) {
			space();
			arrow();
		}

		if (needParens) {
			endParen();
		}
	}

	public void visit(final LpRule rule) {
		// An empty stack means the rule is not inside any argument list, so it is printed as a
		// top-level rule ending with a dot.
		if (innerTermsLeft.empty()) { // top-level
			appendOuterRule(rule);
		} else {
			appendInnerRule(rule);
			// The whole inner rule counts as one argument of the enclosing list.
			registerTerm();
		}
	}
}
