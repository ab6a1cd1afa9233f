/*
 * Supplies the lparse-specific steps of grounding: printProgram writes a LogicProgram one rule per
 * line, makeGrounderMessage maps an lparse message back to the rule on the reported line, and
 * parseOutput reads grounded text back into a LogicProgram.
 */
package lp.trans;

import java.io.Writer;

import lp.parse.LpParser;
import lp.struct.LpRule;
import lp.struct.util.LpPrettyPrinter;
import lp.struct.util.LpPrinter;
import lp.unit.LogicProgram;
import lp.wrap.LparseMessage;
import lp.wrap.LparseWrapper;

public class LpGrounder extends Grounder<LogicProgram> {
	private final LpPrinter<Writer> pp;
	private final LpParser parser;

	public LpGrounder() {
		this(new LparseWrapper());
	}

	public LpGrounder(LparseWrapper wrapper) {
		super(wrapper);
		// The printer starts with no writer, so printProgram must attach one through setOut before
		// appending anything.
		this.pp = new LpPrettyPrinter<Writer>(null, ":-", false);
		this.parser = new LpParser();
	}

	protected void printProgram(LogicProgram inputProgram, Writer writer) {
		pp.setOut(writer);
		for (LpRule r : inputProgram) {
			pp.append(r);
			pp.append("\n");
		}
		pp.close();
	}
	
	protected GrounderMessage makeGrounderMessage(LparseMessage message, LogicProgram inputProgram) {
		int ruleNumber = message.getLineNumber() - 1;
		LpRule rule = null;
		if (ruleNumber >= 0 && ruleNumber < inputProgram.size()) {
			rule = inputProgram.get(ruleNumber);
		}
		return new GrounderMessage(message.getMessage(), rule, message.isWarning(), message);
	}

	protected LogicProgram parseOutput(String program) {
		parser.setInput(program);
		LogicProgram result;
		try {
			result = parser.parseAllRules();
		} finally {
			parser.close();
		}
		return result;
	}
}
