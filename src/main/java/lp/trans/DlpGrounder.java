package lp.trans;

import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lp.parse.LpParser;
import lp.parse.LpTokenType;
import lp.struct.LpAtom;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpTerm;
import lp.struct.util.LpPrettyPrinter;
import lp.unit.DynamicLogicProgram;
import lp.unit.GeneralizedLogicProgram;
import lp.unit.LogicProgram;
import lp.wrap.LparseMessage;
import lp.wrap.LparseWrapper;

/**
 * Grounds a dynamic logic program through lparse. All its programs are printed as one tagged
 * program, and the ground output is split back into programs by tag number.
 */
public class DlpGrounder extends Grounder<DynamicLogicProgram> {
	
	/**
	 * Prints rules so the lparse output can be mapped back. Heads get a p_ or n_ prefix that
	 * encodes their polarity, and body atoms get p_. Every body ends with tag<i>, where i is the
	 * 0-based index of the rule's program.
	 */
	private static class DlpTagger<W extends Writer> extends LpPrettyPrinter<W> {
		
		/** Holds the current program number. */
		private int tagNumber;
		/** Flag to denote that a head atom is being visited. */
		private boolean visitingHead;

		/**
		 * Constructor which sets the supplied output object.
		 * It does not allow multi-line printing of rules.
		 * 
		 * @param out the output object for printing
		 */
		public DlpTagger(W out) {
			super(out, ":-", false);
			reset();
		}
		
		/**
		 * Resets the tagger state to facilitate reuse.
		 */
		public void reset() {
			tagNumber = 0;
		}
		
		/**
		 * Increments the current tag number.
		 */
		public void incTagNumber() {
			++tagNumber;
		}
				
		@Override
		public void visit(LpRule rule) {
			LpLiteral head = rule.getHead();
			Set<LpLiteral> body = rule.getBody();
			if (head != null) {
				// Only the first literal visited after this is set gets the head-style prefix,
				// because visit(LpLiteral) clears the flag.
				visitingHead = true;
				visit(head);
				append(SPACE_STRING);
			}
			append(ARROW_STRING);
			append(SPACE_STRING);
			// Each body literal is followed by a comma, so the tag literal closes the list. A fact
			// p. prints as "p_p :- tag0.".
			for (LpLiteral l : body) {
				visit(l);
				append(',');
				append(SPACE_STRING);
			}
			append("tag").append(Integer.toString(tagNumber));
			append('.');
		}
		
		@Override
		public void visit(LpLiteral lit) {
			if (visitingHead) {
				append(lit.isPositive() ? "p_" : "n_");
				visitingHead = false;
			}
			else {
				if (!lit.isPositive())
					append("not ");
				append("p_");
			}
			visit(lit.getAtom());
		}
		
		/**
		 * Appends representation of facts <tt>tag<i>i</i>.</tt>
		 * for <i>i</i> from 0 to the current tag number, as raised
		 * by {@link #incTagNumber()}.
		 */
		public void appendTagFacts() {
			// The bound is inclusive. With three programs the tag number is 2, so tag0, tag1 and
			// tag2 are printed.
			for (int i = 0; i <= tagNumber; ++i) {
				append("tag").append(Integer.toString(i)).append(".\n");
			}
		}
		
	}
	
	
	
	/**
	 * Reads lparse output back into rules. It strips the p_/n_ prefixes, drops tag literals and
	 * keeps the last tag number seen, so each rule can be filed under its program.
	 */
	private static class DlpDetagger extends LpParser {
		
		/** This is what tag literals are converted into. */
		private static final LpLiteral TAG = 
			LpAtom.getInstance(LpPredicate.getInstance("tag", 0), null).getPositiveLiteral();
		
		/** The number of the program whose lines are currently parsed. */
		private int tagNumber;
		
		/**
		 * Basic constructor.
		 */
		public DlpDetagger() {
			tagNumber = 0;
		}
		
		/**
		 * Does same as superclass's setInput but also resets
		 * the current tag number.
		 */
		@Override
		public void setInput(CharSequence input) {
			super.setInput(input);
			tagNumber = 0;
		}
		
		/**
		 * Obtains the program number for which the last returned rule
		 * has been intended. Numbering starts from 0.
		 * 
		 *@return the intended program number
		 */
		public int getTagNumber() {
			return tagNumber;
		}
		
		@Override
		public LpRule parseRule() {
			LpLiteral head;
			if (getLexer().getTokenType() == LpTokenType.RULE_ARROW)
				head = null;
			else
				head = parseLiteral();
			// Skips tag facts such as "tag1.". If the input ends while skipping, null is returned.
			while (hasMoreTokens() && head == TAG) {
				match(LpTokenType.DOT);
				if (getLexer().getTokenType() == LpTokenType.RULE_ARROW)
					head = null;
				else if (hasMoreTokens())
					head = parseLiteral();
			}
			if (!hasMoreTokens())
				return null;
			Set<LpLiteral> body = null;
			// Tag literals are left out of the body, but parsing them still updates the tag
			// number.
			if (getLexer().getTokenType() == LpTokenType.RULE_ARROW) {
				nextToken();
				if (getLexer().getTokenType() == LpTokenType.LOWERCASE_WORD) {
					body = new LinkedHashSet<LpLiteral>();
					LpLiteral l = parseLiteral();
					if (l != TAG) {
						body.add(l);
					}
					while(getLexer().getTokenType() == LpTokenType.COMMA) {
						nextToken();
						l = parseLiteral();
						if (l != TAG) {
							body.add(l);
						}
					}
				}
			}
			match(LpTokenType.DOT);
			return new LpRule(head, body);
		}
		
		@Override
		public LpLiteral parseLiteral() {
			boolean positive = true;
			if (getLexer().getTokenType() == LpTokenType.LOWERCASE_WORD &&
					getLexer().getLexem().equals("not")) {
				positive = false;
				nextToken();
			}
			expect(LpTokenType.LOWERCASE_WORD);
			String name = getLexer().getLexem();
			nextToken();
			if (name.startsWith("p_"))
				name = name.substring(2);
			else if (name.startsWith("n_")) {
				name = name.substring(2);
				positive = false;
			}
			else if (name.matches("tag[0-9]+")) {
				tagNumber = Integer.decode(name.substring(3));
				return TAG;
			}
			else if ("_false".equals(name)) {
				// the constant false yields no literal
				return null;
			}
			else
				throw new IllegalArgumentException("Bad input program!");
			List<LpTerm> arguments = parseArguments();
			LpPredicate pred = LpPredicate.getInstance(name, arguments);
			LpAtom atom = LpAtom.getInstance(pred, arguments);
			return atom.getLiteral(positive);
		}
		
	}

	
	
	/** The number of programs to be printed at the next printProgram call. */
	private int programCount;
	
	/** The printer object for representing programs. */
	private final DlpTagger<Writer> printer;
	
	/** The parser object for reading the grounded program. */
	private final DlpDetagger parser;
	
	
	/**
	 * Basic constructor which uses a new instance of
	 * {@link LparseWrapper} to communicate with lparse.
	 */
	public DlpGrounder() {
		this(new LparseWrapper());
	}

	/**
	 * Constructor which allows using a customized {@link LparseWrapper}
	 * instance to communicate with lparse.
	 * 
	 * @param lparseWrapper the wrapper for lparse
	 */
	public DlpGrounder(LparseWrapper lparseWrapper) {
		super(lparseWrapper);
		printer = new DlpTagger<Writer>(null);
		parser = new DlpDetagger();
	}

	@Override
	protected void printProgram(DynamicLogicProgram inputProgram, Writer writer) {
		// Kept for parseOutput, which creates this many target programs.
		programCount = inputProgram.size();
		printer.reset();
		printer.setOut(writer);
		Iterator<LogicProgram> iter = inputProgram.iterator();
		// The first program is tagged 0 without incrementing. Each later one increments first, so
		// program k is tagged k.
		if (iter.hasNext()) {
			for (LpRule r : iter.next()) {
				printer.append(r);
				printer.append('\n');
			}
			while (iter.hasNext()) {
				printer.incTagNumber();
				for (LpRule r : iter.next()) {
					printer.append(r);
					printer.append('\n');
				}
			}
		}
		printer.appendTagFacts();
		printer.close();
	}

	@Override
	protected GrounderMessage makeGrounderMessage(
			LparseMessage message, DynamicLogicProgram inputProgram) {
		// Each rule is printed on one line in program order, so lparse's 1-based line number
		// becomes a running rule index. With program sizes 2 and 3, line 4 gives index 3, which
		// lands on rule 1 of program 1.
		int rIndex = message.getLineNumber() - 1;
		LpRule rule = null;
		int pIndex = 0;
		if (inputProgram.size() > 0) {
			int pCount = inputProgram.size();
			int pRuleCount = inputProgram.get(pIndex).size();
			while (pIndex < pCount && rIndex >= pRuleCount) {
				rIndex -= pRuleCount;
				++pIndex;
				if (pIndex < pCount)
					pRuleCount = inputProgram.get(pIndex).size();
			}
			// Lines past the last rule, such as tag facts, and unknown lines (-1) leave the rule null.
			if (pIndex < pCount && rIndex >= 0)
				rule = inputProgram.get(pIndex).get(rIndex);
		}
		return new GrounderMessage(
				message.getMessage(), rule, message.isWarning(), message);
	}

	@Override
	protected DynamicLogicProgram parseOutput(String program) {
		// Pre-filled so that get(tagNumber) is valid. This relies on programCount from the
		// preceding printProgram call.
		DynamicLogicProgram result = new DynamicLogicProgram(programCount);
		for (int i = 0; i < programCount; ++i)
			result.add(new GeneralizedLogicProgram());
		parser.setInput(program);
		try {
			while (parser.hasMoreTokens()) {
				LpRule r = parser.parseRule();
				if (r != null)
					result.get(parser.getTagNumber()).add(r);
			}
		}
		finally {
			parser.close();
		}
		return result;
	}

}
