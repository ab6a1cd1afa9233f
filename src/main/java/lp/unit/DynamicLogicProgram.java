package lp.unit;

import java.util.ArrayList;

/**
 * A sequence of logic programs, each one updating those before it.
 */
public class DynamicLogicProgram extends ArrayList<LogicProgram> {
	public DynamicLogicProgram() {
	}

	public DynamicLogicProgram(final int programCount) {
		super(programCount);
	}

	/**
	 * Decides whether no program holds a variable.
	 */
	public boolean isGround() {
		for (final LogicProgram p : this) {
			if (!p.isGround()) {
				return false;
			}
		}
		return true;
	}
}
