package lp.struct;

/**
 * A term: a constant, a variable, a compound term, or a rule given as an argument (as in
 * <tt>assert(a &larr; b)</tt>).
 */
public interface LpTerm extends LpStructureUnit {
}
