/*
 * Transforms a three-program DLP and checks each rule group of the result. A rule from program i
 * gets "not _rej(i, head)" in its body, and a negated head becomes an _N atom. The defaults, the
 * propagation rejections and the constraint are derived from these rewritten rules.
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
import lp.unit.TransDlpRuleType;
import lp.unit.TransformedDlp;

public class DlpTransformerTest {
	private static List<String> group(TransformedDlp t, TransDlpRuleType type) {
		// Uses ":-" as the arrow; the expected strings show this form has no spaces.
		final LpBuffer buffer = LpPrettyPrinter.getBuffer(":-", false);
		final List<String> result = new ArrayList<String>();
		for (final LpRule r : t.getGroup(type)) {
			result.add(buffer.asString(r));
		}
		return result;
	}

	@Test
	public void conflictBetweenProgramsGetsRejectionsDefaultsAndConstraint() {
		final DlpParser parser = new DlpParser();
		// Program 2's rule "not a :- b" rejects program 1's "a" when b holds, which gives
		// "_rej(1,a):-b.". Program 3's rules "a :- b" and "not a :- d" reject each other. The atom
		// c has no rule at all but still gets a default for its negation.
		parser.setInput("a. b :- not c.\n---\nnot a :- b.\n---\na :- b. not a :- d.\n");
		final TransformedDlp t = new DlpTransformer().transform(parser.parseDlp());
		assertEquals(List.of("a:-not _rej(1,a).", "b:-_Nc,not _rej(1,b).", "_Na:-b,not _rej(2,_Na).",
				"a:-b,not _rej(3,a).", "_Na:-d,not _rej(3,_Na)."),
				group(t, TransDlpRuleType.REWRITTEN_RULE));
		assertEquals(List.of("_rej(1,a):-b.", "_rej(3,_Na):-b.", "_rej(3,a):-d."),
				group(t, TransDlpRuleType.INTRO_REJECTION));
		assertEquals(List.of("_Na:-not _rej(0,_Na).", "_Nc:-not _rej(0,_Nc)."),
				sorted(group(t, TransDlpRuleType.DEFAULT_RULE)));
		assertEquals(List.of(":-not a,not _Na."), group(t, TransDlpRuleType.CONSTRAINT));
		assertEquals(List.of("_rej(0,_Na):-_rej(2,_Na).", "_rej(1,a):-_rej(3,a).", "_rej(2,_Na):-_rej(3,_Na)."),
				sorted(group(t, TransDlpRuleType.PROPAGATION_REJECTION)));
		// The total is 14: 5 rewritten, 3 introduced rejections, 2 defaults, 1 constraint and 3
		// propagations. So every rule of the program also sits in exactly one group.
		assertEquals(5 + 3 + 2 + 1 + 3, t.size());
	}

	private static List<String> sorted(List<String> list) {
		// Sorts in place by natural order and returns the same list.
		list.sort(null);
		return list;
	}
}
