package lp.unit;

/**
 * A logic program whose rule heads may be default-negated, as in <tt>not a &larr; b</tt>.
 */
public class GeneralizedLogicProgram extends LogicProgram {
}
