package lp.parse;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lp.struct.LpLiteral;
import lp.struct.LpRule;
import lp.struct.LpTerm;
import lp.unit.EvolpProgram;
import lp.unit.LogicProgram;

/**
 * Reads an evolving logic program: the base program, then each event after a <tt>---</tt>.
 * Rules may be arguments: <tt>assert(a &lt;- b, c)</tt>, where the body runs to the closing
 * parenthesis, <tt>bel((a &lt;- b, c), d)</tt>, and facts written <tt>a &lt;-</tt>, each with
 * an optional closing dot.
 */
public class EvolpParser extends DlpParser {
	public EvolpProgram parseEvolp() {
		final List<LogicProgram> programs = parsePrograms();
		return new EvolpProgram(programs.get(0), programs.subList(1, programs.size()));
	}

	/**
	 * Reads a rule, refusing one without a head, which an EVOLP rule must have.
	 */
	@Override
	public LpRule parseRule() {
		if (getLexer().getTokenType() == LpTokenType.RULE_ARROW) {
			throw syntaxError("a rule head");
		}
		return super.parseRule();
	}

	/**
	 * Reads a term, a rule, or a rule in parentheses.
	 */
	@Override
	protected LpTerm parseTerm() {
		final LpTokenType type = getLexer().getTokenType();
		if (type == LpTokenType.LEFT_PAREN) {
			nextToken();
			final LpTerm result = parseTerm();
			match(LpTokenType.RIGHT_PAREN);
			return result;
		}
		if (type != LpTokenType.LOWERCASE_WORD) {
			return super.parseTerm();
		}
		final LpLiteral head = parseLiteral();
		if (getLexer().getTokenType() != LpTokenType.RULE_ARROW) {
			if (!head.isPositive()) {
				throw syntaxError("`<-' after a negative head");
			}
			return makeTerm(head.getPredicate().getName(), head.getArguments());
		}
		nextToken();
		final Set<LpLiteral> body = new LinkedHashSet<LpLiteral>();
		if (getLexer().getTokenType() != LpTokenType.RIGHT_PAREN
				&& getLexer().getTokenType() != LpTokenType.DOT) {
			parseBody(body);
		}
		if (getLexer().getTokenType() == LpTokenType.DOT) {
			nextToken();
		}
		return new LpRule(head, body);
	}
}
