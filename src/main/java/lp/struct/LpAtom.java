package lp.struct;

import java.util.List;
import java.util.Objects;

/**
 * A predicate applied to arguments, such as <tt>p(a, X)</tt>.
 */
public class LpAtom implements LpStructureUnit {
	private final LpPredicate predicate;
	private final List<LpTerm> arguments;

	private LpAtom(final LpPredicate predicate, final List<LpTerm> arguments) {
		this.predicate = predicate;
		this.arguments = arguments == null ? List.of() : List.copyOf(arguments);
	}

	/**
	 * Returns the atom of the predicate over the arguments; null means no arguments.
	 */
	public static LpAtom getInstance(final LpPredicate predicate, final List<LpTerm> arguments) {
		return new LpAtom(predicate, arguments);
	}

	public LpPredicate getPredicate() {
		return predicate;
	}

	/**
	 * Returns the arguments, an empty list when there are none.
	 */
	public List<LpTerm> getArguments() {
		return arguments;
	}

	public LpLiteral getLiteral(final boolean positive) {
		return new LpLiteral(this, positive);
	}

	public LpLiteral getPositiveLiteral() {
		return getLiteral(true);
	}

	public LpLiteral getNegativeLiteral() {
		return getLiteral(false);
	}

	public void accept(final LpStructureUnitVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof LpAtom)) {
			return false;
		}
		final LpAtom a = (LpAtom) obj;
		return predicate.equals(a.predicate) && arguments.equals(a.arguments);
	}

	@Override
	public int hashCode() {
		return Objects.hash(predicate, arguments);
	}
}
