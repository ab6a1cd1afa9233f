package lp.trans;

import lp.struct.LpRule;

/**
 * This class provides a description of a warning or error message by Lparse
 * (represented as an instance of lp.wrap.LparseMessage) which is parsed in
 * order to produce a GrounderMessage object aimed at abstracting away from the
 * particular grounder which produced the message.
 * 
 */
public class GrounderMessage extends RuntimeException {
	private final LpRule sourceRule;
	private final boolean warning;

	public GrounderMessage(String message, LpRule sourceRule, boolean isWarning) {
		this(message, sourceRule, isWarning, null);
	}

	public GrounderMessage(String message, LpRule sourceRule,
			boolean isWarning, Throwable cause) {
		super(message, cause);
		this.sourceRule = sourceRule;
		this.warning = isWarning;
	}

	public LpRule getSourceRule() {
		return sourceRule;
	}

	public boolean isWarning() {
		return warning;
	}

	/**
	 * Equality uses the warning flag, the source rule and the message text; the cause is ignored,
	 * so the same text on the same rule matches whatever produced it.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof GrounderMessage)) {
			return false;
		}
		GrounderMessage e = (GrounderMessage) obj;
		return (this.isWarning() == e.isWarning())
				&& (this.getSourceRule() == null ? e.getSourceRule() == null
						: this.getSourceRule().equals(e.getSourceRule()))
				&& (this.getMessage() == null ? e.getMessage() == null : this
						.getMessage().equals(e.getMessage()));
	}

	/**
	 * Sums the same three fields equals compares, so equal messages always get equal hash codes;
	 * the cause is left out here too.
	 */
	public int hashCode() {
		int result = this.isWarning() ? 1 : 0;
		result += (this.getSourceRule() == null) ? 0 : this.getSourceRule()
				.hashCode();
		result += (this.getMessage() == null) ? 0 : this.getMessage()
				.hashCode();
		return result;
	}

}
