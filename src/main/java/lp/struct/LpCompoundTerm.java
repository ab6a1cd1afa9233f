/*
 * Represents a function symbol applied to an ordered list of argument terms, as the parser's
 * makeTerm builds when a name has arguments. Equality and hashing use the function and the
 * arguments in order, so two separately made f(a, X) terms are equal.
 */
package lp.struct;

import java.util.List;
import java.util.Objects;

/**
 * A function applied to arguments, such as <tt>f(a, X)</tt>.
 */
public class LpCompoundTerm implements LpTerm {
	private final LpFunction function;
	private final List<LpTerm> arguments;

	private LpCompoundTerm(final LpFunction function, final List<LpTerm> arguments) {
		this.function = function;
		// List.copyOf shields the term from later changes to the caller's list and throws on a
		// null list or a null element.
		this.arguments = List.copyOf(arguments);
	}

	public static LpCompoundTerm getInstance(final LpFunction function, final List<LpTerm> arguments) {
		return new LpCompoundTerm(function, arguments);
	}

	public LpFunction getFunction() {
		return function;
	}

	public List<LpTerm> getArguments() {
		return arguments;
	}

	public void accept(final LpStructureUnitVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof LpCompoundTerm)) {
			return false;
		}
		final LpCompoundTerm t = (LpCompoundTerm) obj;
		return function.equals(t.function) && arguments.equals(t.arguments);
	}

	@Override
	public int hashCode() {
		return Objects.hash(function, arguments);
	}
}
