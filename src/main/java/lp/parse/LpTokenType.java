package lp.parse;

/**
 * The kinds of tokens the {@link LpLexer} reads.
 */
public enum LpTokenType {
	/** A lower-case letter or "_", then letters, digits and "_": a name, or "not". */
	LOWERCASE_WORD,
	/** An upper-case letter, then letters, digits and "_": a variable. */
	UPPERCASE_WORD,
	NUMBER,
	LEFT_PAREN,
	RIGHT_PAREN,
	COMMA,
	DOT,
	/** Either ":-" or "&lt;-". */
	RULE_ARROW,
	/** "---", between the programs of a sequence. */
	SEPARATOR,
	EOF
}
