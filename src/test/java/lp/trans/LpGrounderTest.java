/*
 * Grounds a program with variables through the configured lparse path and checks the resulting
 * ground rules as an unordered set.
 */
package lp.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import lp.parse.LpParser;
import lp.struct.LpRule;
import lp.struct.util.LpBuffer;
import lp.struct.util.LpPrettyPrinter;
import lp.unit.LogicProgram;

public class LpGrounderTest {
	@Test
	public void groundsVariablesOverTheFacts() {
		final LpParser parser = new LpParser();
		parser.setInput("q(1). q(f(a)). p(X) <- q(X), not r(X). r(1).");
		final LpGrounder grounder = new LpGrounder();
		grounder.setLparsePath("stubs/lparse");
		// q has two facts, so p(X) is instantiated twice. For X = f(a) the literal "not r(f(a))"
		// is dropped, since r(f(a)) has no rule. For X = 1 the literal "not r(1)" is kept.
		final LogicProgram ground = grounder.ground(parser.parseAllRules());
		assertTrue(ground.isGround());
		final LpBuffer buffer = LpPrettyPrinter.getBuffer();
		// A set is used because the order of the grounder's output is not part of the expectation.
		final Set<String> rules = new HashSet<String>();
		for (final LpRule r : ground) {
			rules.add(buffer.asString(r));
		}
		assertEquals(Set.of("q(1).", "q(f(a)).", "r(1).", "p(1) <- q(1), not r(1).",
				"p(f(a)) <- q(f(a))."), rules);
	}
}
