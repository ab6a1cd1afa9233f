package lp.struct;

/**
 * A part of a logic program (term, function, predicate, atom, literal or rule) that an
 * {@link LpStructureUnitVisitor} can visit.
 */
public interface LpStructureUnit {
	/**
	 * Calls back the visitor's {@code visit} method for this unit's own class.
	 *
	 * @param visitor
	 *            The visitor to call back.
	 */
	void accept(LpStructureUnitVisitor visitor);
}
