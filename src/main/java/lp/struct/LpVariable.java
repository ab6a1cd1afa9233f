/*
 * Holds a variable's name, such as X from an uppercase token; equal names make equal variables.
 */
package lp.struct;

/**
 * A variable term, such as <tt>X</tt>.
 */
public class LpVariable implements LpTerm {
	private final String name;

	private LpVariable(final String name) {
		this.name = name;
	}

	public static LpVariable getInstance(final String name) {
		return new LpVariable(name);
	}

	public String getName() {
		return name;
	}

	public void accept(final LpStructureUnitVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof LpVariable && name.equals(((LpVariable) obj).name);
	}

	@Override
	public int hashCode() {
		// Complementing the name's hash keeps a variable from hashing like a constant with the
		// same name, which uses the plain hash.
		return ~name.hashCode();
	}
}
