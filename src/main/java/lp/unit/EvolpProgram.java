package lp.unit;

import java.util.List;

/**
 * An evolving logic program: a base program and a sequence of events, one program each.
 */
public class EvolpProgram {
	private final LogicProgram baseProgram;
	private final List<LogicProgram> events;

	public EvolpProgram(final LogicProgram baseProgram, final List<LogicProgram> events) {
		this.baseProgram = baseProgram;
		this.events = events;
	}

	public LogicProgram getBaseProgram() {
		return baseProgram;
	}

	public List<LogicProgram> getEvents() {
		return events;
	}

	/**
	 * Decides whether neither the base program nor any event holds a variable.
	 */
	public boolean isGround() {
		for (final LogicProgram e : events) {
			if (!e.isGround()) {
				return false;
			}
		}
		return baseProgram.isGround();
	}
}
