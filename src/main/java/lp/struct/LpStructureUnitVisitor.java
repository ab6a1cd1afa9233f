package lp.struct;

/**
 * A visitor over the {@link LpStructureUnit} classes.
 */
public interface LpStructureUnitVisitor {
	void visit(LpConstant con);

	void visit(LpVariable var);

	void visit(LpFunction fun);

	void visit(LpCompoundTerm term);

	void visit(LpPredicate pred);

	void visit(LpAtom atom);

	void visit(LpLiteral lit);

	void visit(LpRule rule);
}
