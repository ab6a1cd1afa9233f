package lp.parse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lp.struct.LpAtom;
import lp.struct.LpCompoundTerm;
import lp.struct.LpConstant;
import lp.struct.LpFunction;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpTerm;
import lp.struct.LpVariable;
import lp.unit.GeneralizedLogicProgram;
import lp.unit.LogicProgram;
import lp.util.ExceptionAdapter;

/**
 * Reads logic programs: rules <tt>head &lt;- body.</tt> (or with <tt>:-</tt>), facts
 * <tt>head.</tt>, and constraints <tt>&lt;- body.</tt>, whose literals are atoms or
 * <tt>not</tt> atoms. A syntax error throws an {@link IllegalArgumentException} whose message
 * names the line.
 */
public class LpParser {
	private LpLexer lexer;

	/**
	 * Starts reading the given text and reads its first token.
	 */
	public void setInput(final CharSequence input) {
		setInput(new StringReader(input.toString()));
	}

	/**
	 * Starts reading the given file and reads its first token.
	 */
	public void setInput(final File file) {
		try {
			setInput(new BufferedReader(new FileReader(file)));
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	/**
	 * Starts reading the given reader and reads its first token.
	 */
	public void setInput(final Reader input) {
		lexer = new LpLexer(input);
		lexer.nextToken();
	}

	public LpLexer getLexer() {
		return lexer;
	}

	public void nextToken() {
		lexer.nextToken();
	}

	/**
	 * Checks that the current token is of the given type, consuming nothing.
	 *
	 * @throws IllegalArgumentException
	 *             if it is not.
	 */
	public void expect(final LpTokenType type) {
		if (lexer.getTokenType() != type) {
			throw syntaxError(type.toString());
		}
	}

	/**
	 * Checks that the current token is of the given type and moves past it.
	 */
	public void match(final LpTokenType type) {
		expect(type);
		nextToken();
	}

	/**
	 * Makes the exception for a syntax error at the current token.
	 *
	 * @param expected
	 *            What was expected there.
	 */
	protected IllegalArgumentException syntaxError(final String expected) {
		final String found = lexer.getTokenType() == LpTokenType.EOF ? "the end of the input"
				: "`" + lexer.getLexem() + "'";
		return new IllegalArgumentException("Line " + lexer.getLineNumber() + ": expected "
				+ expected + " but found " + found);
	}

	public boolean hasMoreTokens() {
		return lexer.getTokenType() != LpTokenType.EOF;
	}

	public void close() {
		lexer.close();
	}

	/**
	 * Reads the rules up to the end of the input.
	 */
	public LogicProgram parseAllRules() {
		final LogicProgram result = new GeneralizedLogicProgram();
		while (hasMoreTokens()) {
			result.add(parseRule());
		}
		return result;
	}

	public LpRule parseRule() {
		LpLiteral head = null;
		if (lexer.getTokenType() != LpTokenType.RULE_ARROW) {
			head = parseLiteral();
		}
		final Set<LpLiteral> body = new LinkedHashSet<LpLiteral>();
		if (lexer.getTokenType() == LpTokenType.RULE_ARROW) {
			nextToken();
			if (lexer.getTokenType() != LpTokenType.DOT) {
				parseBody(body);
			}
		}
		match(LpTokenType.DOT);
		return new LpRule(head, body);
	}

	/**
	 * Reads body literals separated by commas into the given set.
	 */
	protected void parseBody(final Set<LpLiteral> body) {
		body.add(parseLiteral());
		while (lexer.getTokenType() == LpTokenType.COMMA) {
			nextToken();
			body.add(parseLiteral());
		}
	}

	public LpLiteral parseLiteral() {
		boolean positive = true;
		if (lexer.getTokenType() == LpTokenType.LOWERCASE_WORD && "not".equals(lexer.getLexem())) {
			positive = false;
			nextToken();
		}
		return parseAtom().getLiteral(positive);
	}

	public LpAtom parseAtom() {
		if (lexer.getTokenType() != LpTokenType.LOWERCASE_WORD) {
			throw syntaxError("an atom");
		}
		final String name = lexer.getLexem();
		nextToken();
		final List<LpTerm> arguments = parseArguments();
		return LpAtom.getInstance(LpPredicate.getInstance(name, arguments), arguments);
	}

	/**
	 * Reads a parenthesised list of terms separated by commas, if one follows.
	 *
	 * @return the terms, an empty list when no list follows.
	 */
	public List<LpTerm> parseArguments() {
		final List<LpTerm> result = new ArrayList<LpTerm>();
		if (lexer.getTokenType() == LpTokenType.LEFT_PAREN) {
			nextToken();
			result.add(parseTerm());
			while (lexer.getTokenType() == LpTokenType.COMMA) {
				nextToken();
				result.add(parseTerm());
			}
			match(LpTokenType.RIGHT_PAREN);
		}
		return result;
	}

	/**
	 * Reads a variable, a number, a constant or a compound term.
	 */
	protected LpTerm parseTerm() {
		final String name = lexer.getLexem();
		switch (lexer.getTokenType()) {
		case UPPERCASE_WORD:
			nextToken();
			return LpVariable.getInstance(name);
		case NUMBER:
			nextToken();
			return LpConstant.getInstance(name);
		case LOWERCASE_WORD:
			nextToken();
			return makeTerm(name, parseArguments());
		default:
			throw syntaxError("a term");
		}
	}

	/**
	 * Makes the constant or, with arguments, the compound term of the given name.
	 */
	protected LpTerm makeTerm(final String name, final List<LpTerm> arguments) {
		if (arguments.isEmpty()) {
			return LpConstant.getInstance(name);
		}
		return LpCompoundTerm.getInstance(LpFunction.getInstance(name, arguments), arguments);
	}
}
