package lp.parse;

import java.io.IOException;
import java.io.Reader;

import lp.util.ExceptionAdapter;

/**
 * Splits the text of a logic program into tokens. White space separates tokens, and "%" starts
 * a comment that runs to the end of the line.
 */
public class LpLexer {
	private final Reader in;
	/** The next character not yet part of a token, or -1 at the end of the input. */
	private int c;
	private int lineNumber = 1;
	private LpTokenType tokenType;
	private final StringBuilder lexem = new StringBuilder();

	/**
	 * Creates a lexer over the reader; call {@link #nextToken()} to read the first token.
	 */
	public LpLexer(final Reader in) {
		this.in = in;
		read();
	}

	private void read() {
		try {
			c = in.read();
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	private void take() {
		lexem.append((char) c);
		read();
	}

	private boolean isWordChar() {
		return c == '_' || (c != -1 && Character.isLetterOrDigit(c));
	}

	/**
	 * Reads the next token.
	 *
	 * @throws IllegalArgumentException
	 *             if the text there is no token.
	 */
	public void nextToken() {
		while (c == '%' || (c != -1 && Character.isWhitespace(c))) {
			if (c == '%') {
				while (c != '\n' && c != -1) {
					read();
				}
			} else {
				if (c == '\n') {
					++lineNumber;
				}
				read();
			}
		}
		lexem.setLength(0);
		if (c == -1) {
			tokenType = LpTokenType.EOF;
		} else if (c == '_' || Character.isLowerCase(c)) {
			tokenType = LpTokenType.LOWERCASE_WORD;
		} else if (Character.isUpperCase(c)) {
			tokenType = LpTokenType.UPPERCASE_WORD;
		} else if (Character.isDigit(c)) {
			tokenType = LpTokenType.NUMBER;
			while (c != -1 && Character.isDigit(c)) {
				take();
			}
			return;
		} else {
			readPunctuation();
			return;
		}
		while (isWordChar()) {
			take();
		}
	}

	private void readPunctuation() {
		final char first = (char) c;
		take();
		switch (first) {
		case '(':
			tokenType = LpTokenType.LEFT_PAREN;
			return;
		case ')':
			tokenType = LpTokenType.RIGHT_PAREN;
			return;
		case ',':
			tokenType = LpTokenType.COMMA;
			return;
		case '.':
			tokenType = LpTokenType.DOT;
			return;
		case ':':
		case '<':
			expectRest(first + "-");
			tokenType = LpTokenType.RULE_ARROW;
			return;
		case '-':
			expectRest("---");
			tokenType = LpTokenType.SEPARATOR;
			return;
		default:
			throw new IllegalArgumentException("Line " + lineNumber + ": unexpected character `"
					+ first + "'");
		}
	}

	/**
	 * Reads the rest of the given token, whose start is read already.
	 */
	private void expectRest(final String token) {
		while (lexem.length() < token.length()) {
			if (c != token.charAt(lexem.length())) {
				throw new IllegalArgumentException("Line " + lineNumber + ": expected `" + token
						+ "' but found `" + lexem + (c == -1 ? "" : (char) c) + "'");
			}
			take();
		}
	}

	public LpTokenType getTokenType() {
		return tokenType;
	}

	/**
	 * Returns the text of the current token.
	 */
	public String getLexem() {
		return lexem.toString();
	}

	/**
	 * Returns the line of the current token, counted from 1.
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	public void close() {
		try {
			in.close();
		} catch (final IOException e) {
			throw new ExceptionAdapter(e);
		}
	}
}
