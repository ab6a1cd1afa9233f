/*
 * Holds a constant's name, such as a lowercase word or a digit string from the parser. Each
 * getInstance call makes a new object, so constants compare by name through equals.
 */
package lp.struct;

/**
 * A constant term, such as <tt>a</tt> or <tt>1</tt>.
 */
public class LpConstant implements LpTerm {
	private final String name;

	private LpConstant(final String name) {
		this.name = name;
	}

	public static LpConstant getInstance(final String name) {
		return new LpConstant(name);
	}

	public String getName() {
		return name;
	}

	public void accept(final LpStructureUnitVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof LpConstant && name.equals(((LpConstant) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
