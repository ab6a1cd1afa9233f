package lp.unit;

import java.util.ArrayList;

import lp.struct.LpRule;
import lp.struct.util.LpGroundDecider;

/**
 * The rules of a logic program, in the order they were added.
 */
public abstract class LogicProgram extends ArrayList<LpRule> {
	/**
	 * Decides whether no rule of the program holds a variable.
	 */
	public boolean isGround() {
		final LpGroundDecider decider = new LpGroundDecider();
		for (final LpRule r : this) {
			if (!decider.isGround(r)) {
				return false;
			}
		}
		return true;
	}
}
