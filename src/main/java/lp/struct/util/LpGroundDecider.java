/*
 * Decides whether a logic program structure contains any variable by walking it as a visitor and
 * clearing one shared flag when a variable is met. Compound terms, atoms and rules stop walking as
 * soon as the flag is cleared.
 */
package lp.struct.util;

import java.util.List;
import java.util.Set;

import lp.struct.LpAtom;
import lp.struct.LpCompoundTerm;
import lp.struct.LpConstant;
import lp.struct.LpFunction;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpStructureUnit;
import lp.struct.LpStructureUnitVisitor;
import lp.struct.LpTerm;
import lp.struct.LpVariable;

/**
 * A visitor able to decide whether some {@link LpStructureUnit} is ground,
 * i.e. it contains no variables.
 */
public class LpGroundDecider implements LpStructureUnitVisitor {
	/**
	 * Only visit(LpVariable) sets this to false, and isGround resets it before each walk so an
	 * earlier result does not carry over.
	 */
	private boolean ground = true;

	public boolean isGround(final LpStructureUnit unit) {
		ground = true;
		unit.accept(this);
		return ground;
	}

	public void visit(final LpConstant con) {
		// ground
	}

	public void visit(final LpVariable var) {
		ground = false;
		// not ground
	}

	public void visit(final LpFunction fun) {
		// ground
	}

	/**
	 * Only the arguments are inspected, because visiting the function symbol never changes the
	 * flag.
	 */
	public void visit(final LpCompoundTerm term) {
		for (final LpTerm t : term.getArguments()) {
			t.accept(this);
			if (!ground) {
				return;
			}
		}
	}

	public void visit(final LpPredicate pred) {
		// ground
	}

	public void visit(final LpAtom atom) {
		final List<LpTerm> args = atom.getArguments();
		for (final LpTerm t : args) {
			t.accept(this);
			if (!ground) {
				return;
			}
		}
	}

	public void visit(final LpLiteral lit) {
		visit(lit.getAtom());
	}

	/**
	 * A constraint has no head, so only its body is checked. For p(X) <- q(a), the walk returns
	 * after the head without visiting the body.
	 */
	public void visit(final LpRule rule) {
		final LpLiteral head = rule.getHead();
		if (head != null) {
			visit(head);
		}
		if (!ground) {
			return;
		}

		final Set<LpLiteral> body = rule.getBody();
		for (final LpLiteral l : body) {
			visit(l);
			if (!ground) {
				return;
			}
		}
	}
}
