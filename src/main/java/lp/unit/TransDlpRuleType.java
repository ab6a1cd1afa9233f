package lp.unit;

/**
 * The kinds of rules in a transformed dynamic logic program.
 */
public enum TransDlpRuleType {
	REWRITTEN_RULE, INTRO_REJECTION, PROPAGATION_REJECTION, DEFAULT_RULE, CONSTRAINT
}
