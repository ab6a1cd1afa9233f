package lp.struct;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A rule <tt>head &larr; body</tt>. Without a head it is a constraint; with an empty body, a
 * fact. A rule is also a term, since an evolving program's rules may be arguments.
 */
public class LpRule implements LpTerm {
	private final LpLiteral head;
	private final Set<LpLiteral> body;

	/**
	 * Creates a rule.
	 *
	 * @param head
	 *            The head literal, or null for a constraint.
	 * @param body
	 *            The body literals, kept in their iteration order; null means an empty body.
	 */
	public LpRule(final LpLiteral head, final Set<LpLiteral> body) {
		this.head = head;
		this.body = body == null ? Collections.emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<LpLiteral>(body));
	}

	public LpLiteral getHead() {
		return head;
	}

	public Set<LpLiteral> getBody() {
		return body;
	}

	public void accept(final LpStructureUnitVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof LpRule)) {
			return false;
		}
		final LpRule r = (LpRule) obj;
		return Objects.equals(head, r.head) && body.equals(r.body);
	}

	@Override
	public int hashCode() {
		return Objects.hash(head, body);
	}
}
