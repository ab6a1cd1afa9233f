/*
 * Checks that the parsers turn source text into rules that the EVOLP pretty printer reads back as
 * expected. DLP input is split into programs at separator lines, EVOLP input into a base program
 * and its events, and a syntax error is reported with its line and the token that was expected.
 * The tests compare printed text rather than rule objects, so a change to the printer's output
 * also changes these expectations.
 */
package lp.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lp.struct.LpRule;
import lp.struct.util.EvolpPrettyPrinter;
import lp.struct.util.LpBuffer;
import lp.unit.DynamicLogicProgram;
import lp.unit.EvolpProgram;
import lp.unit.LogicProgram;

public class ParserTest {
	/**
	 * Prints every rule with one printer buffer, in program order, so that each expectation can be
	 * written as a list literal.
	 */
	private static List<String> print(LogicProgram program) {
		final LpBuffer buffer = EvolpPrettyPrinter.getBuffer();
		final List<String> result = new ArrayList<String>();
		for (final LpRule r : program) {
			result.add(buffer.asString(r));
		}
		return result;
	}

	@Test
	public void dlpArrowsCommentsConstraintsNegativeHeadsAndSeparators() {
		final DlpParser parser = new DlpParser();
		// Both ":-" and "<-" are accepted and are printed back as "<-". The rule "f <- ." has an
		// empty body and prints as the fact "f.". Two separators in a row leave an empty middle
		// program, which is why there are three programs.
		parser.setInput("p(X, f(1)) :- q(X). % a comment, not a rule.\nnot c <- d, not e.\n"
				+ ":- a, b.\nf <- .\n---\n---\ng.");
		final DynamicLogicProgram dlp = parser.parseDlp();
		assertEquals(3, dlp.size());
		assertEquals(List.of("p(X, f(1)) <- q(X).", "not c <- d, not e.", "<- a, b.", "f."),
				print(dlp.get(0)));
		assertEquals(List.of(), print(dlp.get(1)));
		assertEquals(List.of("g."), print(dlp.get(2)));
		assertTrue(dlp.get(0).get(1).getHead() != null && !dlp.get(0).get(1).getHead().isPositive());
		// A constraint is parsed with a null head.
		assertEquals(null, dlp.get(0).get(2).getHead());
	}

	@Test
	public void evolpRuleTermsBareInParenthesesAndWithDot() {
		final EvolpParser parser = new EvolpParser();
		// A rule term may be bare, in parentheses or end with a dot; the dot is dropped when it is
		// printed.
		parser.setInput("assert(a <- b, not c) <- d.\nbel((a <- b, c), d).\n"
				+ "assert(p <- q.).\nassert(not b <-) <- a.\n---\n---\nx.\n");
		final EvolpProgram evolp = parser.parseEvolp();
		assertEquals(List.of("assert(a <- b, not c) <- d.", "bel((a <- b, c), d).", "assert(p <- q).",
				"assert(not b <-) <- a."), print(evolp.getBaseProgram()));
		assertEquals(2, evolp.getEvents().size());
		assertEquals(List.of(), print(evolp.getEvents().get(0)));
		assertEquals(List.of("x."), print(evolp.getEvents().get(1)));
	}

	@Test
	public void syntaxErrorNamesLineAndExpectedToken() {
		final LpParser parser = new LpParser();
		parser.setInput("a.\n% b.\nc(1 <- d.");
		try {
			parser.parseAllRules();
		} catch (IllegalArgumentException e) {
			assertEquals("Line 3: expected RIGHT_PAREN but found `<-'", e.getMessage());
			return;
		}
		throw new AssertionError("no syntax error");
	}
}
