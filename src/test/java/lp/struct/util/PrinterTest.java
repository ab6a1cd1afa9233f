/*
 * Builds rules directly from predicates, atoms and literals, then checks two printers. The EVOLP
 * pretty printer nests rules as terms inside atoms. The encoder flattens a whole rule into one
 * string that keeps its own syntax letters and underscores apart.
 */
package lp.struct.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import lp.struct.LpAtom;
import lp.struct.LpConstant;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpTerm;

public class PrinterTest {
	/**
	 * The arity comes from the number of arguments; the atom is then turned into the literal of
	 * the requested polarity.
	 */
	private static LpLiteral literal(String name, boolean positive, LpTerm... args) {
		return LpAtom.getInstance(LpPredicate.getInstance(name, args.length), List.of(args))
				.getLiteral(positive);
	}

	private static LpRule rule(LpLiteral head, LpLiteral... body) {
		// A LinkedHashSet keeps the body literals in the order given, so the printed body order is
		// fixed.
		return new LpRule(head, new LinkedHashSet<LpLiteral>(List.of(body)));
	}

	@Test
	public void innerRulesGetParenthesesOnlyBeforeMoreArgumentsAndFactsAnArrow() {
		final LpRule inner = rule(literal("a", true), literal("b", true), literal("c", false));
		final LpRule fact = rule(literal("b", false));
		final LpBuffer buffer = EvolpPrettyPrinter.getBuffer();
		// An inner rule followed by another argument is put in parentheses, because its commas
		// would otherwise read as argument separators. As the last argument, as in the next
		// assertion, it stays bare.
		assertEquals("bel((a <- b, not c), d).",
				buffer.asString(rule(literal("bel", true, inner, LpConstant.getInstance("d")))));
		assertEquals("bel(d, a <- b, not c) <- e.", buffer.asString(
				rule(literal("bel", true, LpConstant.getInstance("d"), inner), literal("e", true))));
		// A fact with a negated head prints with a trailing arrow, "not b <-", so it cannot be
		// read as a default literal.
		assertEquals("assert(not b <-).", buffer.asString(rule(literal("assert", true, fact))));
		assertEquals("f(not b <-, assert(not b <-) <-).", buffer.asString(
				rule(literal("f", true, fact, rule(literal("assert", true, fact))))));
		assertEquals("not assert(a <- b, not c)", buffer.asString(literal("assert", false, inner)));
	}

	@Test
	public void encoderEscapesItsSyntaxLettersAndUnderscores() {
		final LpBuffer buffer = LpEncoder.getBuffer();
		assertEquals("pLaRAD", buffer.asString(rule(literal("p", true, LpConstant.getInstance("a")))));
		// Set.of has no fixed iteration order, but each body here holds a single literal, so the
		// encoded output is still fixed.
		final Set<LpLiteral> body = Set.of(literal("q_C", false));
		assertEquals("p_a_l__xL_d_rCzRA_Nq___cD", buffer.asString(new LpRule(
				literal("pAL_x", true, LpConstant.getInstance("DR"), LpConstant.getInstance("z")), body)));
		// A constraint, whose head is null, encodes as its body alone.
		assertEquals("A_NqD", buffer.asString(new LpRule(null, Set.of(literal("q", false)))));
	}
}
