package lp.struct;

import java.util.List;
import java.util.Objects;

/**
 * The name and arity of a compound term's function symbol.
 */
public class LpFunction implements LpStructureUnit {
	private final String name;
	private final int arity;

	private LpFunction(final String name, final int arity) {
		this.name = name;
		this.arity = arity;
	}

	/**
	 * Returns the function with the given name whose arity is the number of the given arguments.
	 */
	public static LpFunction getInstance(final String name, final List<LpTerm> arguments) {
		return new LpFunction(name, arguments == null ? 0 : arguments.size());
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
		if (!(obj instanceof LpFunction)) {
			return false;
		}
		final LpFunction f = (LpFunction) obj;
		return arity == f.arity && name.equals(f.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, arity);
	}
}
