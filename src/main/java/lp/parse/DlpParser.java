package lp.parse;

import java.util.ArrayList;
import java.util.List;

import lp.unit.DynamicLogicProgram;
import lp.unit.GeneralizedLogicProgram;
import lp.unit.LogicProgram;

/**
 * Reads a dynamic logic program: its programs in order, separated by <tt>---</tt>.
 */
public class DlpParser extends LpParser {
	public DynamicLogicProgram parseDlp() {
		final DynamicLogicProgram result = new DynamicLogicProgram();
		result.addAll(parsePrograms());
		return result;
	}

	/**
	 * Reads programs separated by <tt>---</tt> up to the end of the input; without a separator
	 * there is one program.
	 */
	protected List<LogicProgram> parsePrograms() {
		final List<LogicProgram> result = new ArrayList<LogicProgram>();
		LogicProgram current = new GeneralizedLogicProgram();
		result.add(current);
		while (hasMoreTokens()) {
			if (getLexer().getTokenType() == LpTokenType.SEPARATOR) {
				nextToken();
				current = new GeneralizedLogicProgram();
				result.add(current);
			} else {
				current.add(parseRule());
			}
		}
		return result;
	}
}
