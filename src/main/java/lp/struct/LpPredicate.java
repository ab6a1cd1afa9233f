package lp.struct;

import java.util.List;
import java.util.Objects;

/**
 * The name and arity of an atom's predicate.
 */
public class LpPredicate implements LpStructureUnit {
	private final String name;
	private final int arity;

	private LpPredicate(final String name, final int arity) {
		this.name = name;
		this.arity = arity;
	}

	public static LpPredicate getInstance(final String name, final int arity) {
		return new LpPredicate(name, arity);
	}

	/**
	 * Returns the predicate with the given name whose arity is the number of the given arguments,
	 * null counting as none.
	 */
	public static LpPredicate getInstance(final String name, final List<LpTerm> arguments) {
		return new LpPredicate(name, arguments == null ? 0 : arguments.size());
	}

	public String getName() {
		return name;
	}

	public int getArity() {
		return arity;
	}

	public void accept(final LpStructureUnitVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof LpPredicate)) {
			return false;
		}
		final LpPredicate p = (LpPredicate) obj;
		return arity == p.arity && name.equals(p.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, arity);
	}
}
