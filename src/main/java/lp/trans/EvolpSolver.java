/*
 * Turns smodels model output back into evolution stable models, one stable model per group.
 * parseModel feeds each model string through TransEvolpParser, which wraps its input in a Decoder
 * that expands single encoded characters into program syntax. At top level, each atom name carries
 * a group number after its last 'N', and that number picks which StableModel receives the atom.
 * setModelLength must be called first, so that the list holds a slot for every group that can
 * occur.
 */
package lp.trans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import lp.parse.EvolpParser;
import lp.parse.LpTokenType;
import lp.struct.LpAtom;
import lp.struct.LpPredicate;
import lp.struct.LpTerm;
import lp.unit.EvolutionStableModel;
import lp.unit.StableModel;
import lp.util.ExceptionAdapter;
import lp.wrap.LparseWrapper;
import lp.wrap.SmodelsWrapper;

public class EvolpSolver extends Solver<EvolutionStableModel> {
	
	/**
	 * Every setInput overload ends in the Reader version, so all input passes through a Decoder
	 * before the lexer sees it.
	 */
	private class TransEvolpParser extends EvolpParser {
		
		/** The group of the currently parsed atom. */
		private int group;
		
		/** Tells whether the current parse is at top level. */
		private boolean topLevel;
		
		public TransEvolpParser() {
			topLevel = true;
		}
		
		@Override
		public void setInput(CharSequence input) {
			if (input == null)
				throw new IllegalArgumentException("The source string cannot be null!");
			setInput(new StringReader(input.toString()));
		}
		
		@Override
		public void setInput(File file) {
			if (file == null)
				throw new IllegalArgumentException("The source file cannot be null!");
			try {
				setInput(new BufferedReader(new FileReader(file)));
			} catch (IOException e) {
				throw new ExceptionAdapter(e);
			}
		}
		
		@Override
		public void setInput(Reader input) {
			super.setInput(new Decoder(input));
		}
		
		@Override
		public LpAtom parseAtom() {
			if (topLevel) {
				expect(LpTokenType.LOWERCASE_WORD);
				String name = getLexer().getLexem();
				// the group number follows the last suffix character
				int posN = name.lastIndexOf(Decoder.SUFFIX_BEGIN_CHAR);
				group = Integer.parseInt(name.substring(posN + 1));
				name = name.substring(0, posN);
				// Clearing the flag lets atoms nested in the arguments go to the superclass parser
				// unchanged; for example, "pN2" yields name "p" and group 2.
				topLevel = false;
				nextToken();
				List<LpTerm> arguments = parseArguments();
				topLevel = true;
				LpPredicate pred = LpPredicate.getInstance(name, arguments);
				return LpAtom.getInstance(pred, arguments);
			}
			else {
				return super.parseAtom();
			}
		}
		
		public int getGroup() {
			return group;
		}
		
	}
	
	/**
	 * Reads the encoded text and expands it: 'A', 'C', 'D', 'L' and 'R' become "<-", ",", ".", "("
	 * and ")".
	 */
	private static class Decoder extends Reader {
		
		private static final char SUFFIX_BEGIN_CHAR = 'N';
		
		private final Reader in;
		
		private final char[] buffer;
		
		private int top;
		
		public Decoder(Reader in) {
			this.in = in;
			buffer = new char[3];
			top = -1;
		}
		
		@Override
		public int read() throws IOException {
			int c;
			// Characters still pending are popped from the highest index down, so 'o', 't', ' '
			// follow an emitted 'n' to spell "not ".
			if (top > -1) {
				c = buffer[top];
				--top;
			}
			else {
				c = in.read();
				switch (c) {
					case 'A':
						buffer[0] = '-';
						top = 0;
						c = '<';
						break;
					case 'C':
						c = ',';
						break;
					case 'D':
						c = '.';
						break;
					case 'L':
						c = '(';
						break;
					case 'R':
						c = ')';
						break;
					// An underscore escapes the next character: "_N" becomes "not ", and any other
					// character after it is upper-cased.
					case '_':
						c = in.read();
						if (c == 'N') {
							c = 'n';
							buffer[2] = 'o';
							buffer[1] = 't';
							buffer[0] = ' ';
							top = 2;
						}
						else {
							c = Character.toUpperCase(c);
						}
				}
			}
			return c;
		}
		
		@Override
		public int read(char[] cbuf, int off, int len) throws IOException {
			// Returns -1 only when the first character is already end of input; otherwise it fills
			// until len characters or end of input.
			int c = read();
			if (c == -1)
				return -1;
			int pos = off;
			final int maxPos = off + len - 1;
			while (c != -1 && pos <= maxPos) {
				cbuf[pos] = (char) c;
				++pos;
				if (pos <= maxPos)
					c = read();
			}
			return pos - off;
		}
		
		@Override
		public void close() throws IOException {
			in.close();
		}
		
	}
	
	
	
	private final TransEvolpParser parser;
	
	private int modelLength;
	
	
	
	public EvolpSolver() {
		this(new LparseWrapper(), new SmodelsWrapper());
	}

	public EvolpSolver(LparseWrapper lparseWrapper, SmodelsWrapper smodelsWrapper) {
		super(lparseWrapper, smodelsWrapper);
		parser = new TransEvolpParser();
	}
	
	public void setModelLength(int modelLength) {
		this.modelLength = modelLength;
	}

	@Override
	protected EvolutionStableModel parseModel(String modelString) {
		EvolutionStableModel result = new EvolutionStableModel();
		for (int i = 0; i < modelLength; ++i)
			result.add(new StableModel());
		parser.setInput(modelString);
		while (parser.hasMoreTokens()) {
			LpAtom a = parser.parseAtom();
			if (a != null) {
				int group = parser.getGroup();
				// Group numbers start at 1, while list indices start at 0.
				result.get(group - 1).add(a);
			}
		}
		parser.close();
		return result;
	}

}
