package lp.unit;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lp.struct.LpRule;

/**
 * The single program a dynamic logic program is transformed into; each rule is also filed under
 * its {@link TransDlpRuleType}.
 */
public class TransformedDlp extends GeneralizedLogicProgram {
	private final Map<TransDlpRuleType, List<LpRule>> groups =
			new EnumMap<TransDlpRuleType, List<LpRule>>(TransDlpRuleType.class);

	public TransformedDlp() {
		for (final TransDlpRuleType t : TransDlpRuleType.values()) {
			groups.put(t, new ArrayList<LpRule>());
		}
	}

	public void add(final LpRule rule, final TransDlpRuleType type) {
		add(rule);
		groups.get(type).add(rule);
	}

	/**
	 * Returns the rules of the given type, in the order they were added.
	 */
	public List<LpRule> getGroup(final TransDlpRuleType type) {
		return groups.get(type);
	}
}
