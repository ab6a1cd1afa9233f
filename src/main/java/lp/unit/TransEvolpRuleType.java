package lp.unit;

/**
 * The kinds of rules in a transformed evolving logic program.
 */
public enum TransEvolpRuleType {
	REWRITTEN_PROGRAM_RULE, REWRITTEN_EVENT_RULE, ASSERTABLE_RULE, INTRO_REJECTION,
	PROPAGATION_REJECTION, DEFAULT_RULE, CONSTRAINT
}
