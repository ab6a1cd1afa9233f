/*
 * Pairs an atom with a sign: positive for p, negative for not p. Its package-private constructor
 * leaves LpAtom.getLiteral as the way to make one, and predicate and argument lookups go to the
 * atom.
 */
package lp.struct;

import java.util.List;

/**
 * An atom or its default negation (<tt>not p</tt>). Made by {@link LpAtom#getLiteral(boolean)}.
 */
public class LpLiteral implements LpStructureUnit {
	private final LpAtom atom;
	private final boolean positive;

	LpLiteral(final LpAtom atom, final boolean positive) {
		this.atom = atom;
		this.positive = positive;
	}

	public boolean isPositive() {
		return positive;
	}

	public LpAtom getAtom() {
		return atom;
	}

	public LpPredicate getPredicate() {
		return atom.getPredicate();
	}

	public List<LpTerm> getArguments() {
		return atom.getArguments();
	}

	public void accept(final LpStructureUnitVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof LpLiteral)) {
			return false;
		}
		final LpLiteral l = (LpLiteral) obj;
		return positive == l.positive && atom.equals(l.atom);
	}

	@Override
	public int hashCode() {
		// The bitwise complement gives p and not p different hash codes; an atom hash of 5 gives
		// -6 for its negation.
		return positive ? atom.hashCode() : ~atom.hashCode();
	}
}
