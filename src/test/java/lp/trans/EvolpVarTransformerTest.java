/*
 * Turns an evolving program with variables into an equivalent DLP and checks the first program of
 * the result. The base program's fact is renamed for state 1, and its constraint is grounded and
 * kept without a head.
 */
package lp.trans;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lp.parse.DlpParser;
import lp.struct.LpRule;
import lp.struct.util.LpBuffer;
import lp.struct.util.LpPrettyPrinter;
import lp.unit.DynamicLogicProgram;
import lp.unit.EvolpProgram;

public class EvolpVarTransformerTest {
	@Test
	public void constraintIsKeptAndAssertsNothing() {
		final DlpParser parser = new DlpParser();
		parser.setInput("q(1).\n<- q(X).\n---\n");
		final DynamicLogicProgram programs = parser.parseDlp();
		final EvolpVarTransformer transformer = new EvolpVarTransformer();
		transformer.setLparsePath("stubs/lparse");
		final DynamicLogicProgram dlp = transformer.transform(
				new EvolpProgram(programs.get(0), programs.subList(1, programs.size())));
		final LpBuffer buffer = LpPrettyPrinter.getBuffer(":-", false);
		final List<String> rules = new ArrayList<String>();
		for (final LpRule r : dlp.get(0)) {
			rules.add(buffer.asString(r));
		}
		// "<- q(X)" grounds to a single constraint, because q(1) is the only fact for q.
		assertEquals(List.of("qN1(1).", ":-qN1(1)."), rules);
	}
}
