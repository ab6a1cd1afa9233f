package lp.unit;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lp.struct.LpRule;

/**
 * The single program an evolving logic program is transformed into; each rule is also filed
 * under its group (one per event, from 1) and its {@link TransEvolpRuleType}.
 */
public class TransformedEvolp extends GeneralizedLogicProgram {
	private final List<Map<TransEvolpRuleType, List<LpRule>>> groups =
			new ArrayList<Map<TransEvolpRuleType, List<LpRule>>>();

	public void add(final LpRule rule, final int group, final TransEvolpRuleType type) {
		add(rule);
		while (groups.size() < group) {
			final Map<TransEvolpRuleType, List<LpRule>> types =
					new EnumMap<TransEvolpRuleType, List<LpRule>>(TransEvolpRuleType.class);
			for (final TransEvolpRuleType t : TransEvolpRuleType.values()) {
				types.put(t, new ArrayList<LpRule>());
			}
			groups.add(types);
		}
		groups.get(group - 1).get(type).add(rule);
	}

	/**
	 * Returns the rules of the given group and type, in the order they were added; none for a
	 * group that got no rule.
	 */
	public List<LpRule> getGroup(final int group, final TransEvolpRuleType type) {
		return group > groups.size() ? List.of() : groups.get(group - 1).get(type);
	}
}
