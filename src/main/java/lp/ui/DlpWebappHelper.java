/*
 * Renders the DLP pipeline as HTML into a JSP page: each write method runs one stage, wraps its
 * output in a code div, and prints the error instead when the stage throws. An error flag, set by
 * showError and cleared only by setInput, makes every later write method do nothing, so a page
 * stops after its first failing stage. A nested printer lays out the rule groups of a transformed
 * program, and an inner consumer prints each computed model as soon as it arrives.
 */
package lp.ui;

import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;

import lp.struct.LpAtom;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.util.LpHtmlPrinter;
import lp.trans.Consumer;
import lp.unit.DynamicLogicProgram;
import lp.unit.StableModel;
import lp.unit.TransDlpRuleType;
import lp.unit.TransformedDlp;

public class DlpWebappHelper extends DlpProcessor {
	private final JspPrinter printer;
	private final TransDlpHtmlPrinter<Writer> transPrinter;
	private final DlpModelProcessor processor;
	/**
	 * Set by showError and cleared only by setInput; while true, all write methods skip their
	 * stage.
	 */
	private boolean error;

	public DlpWebappHelper(ConfigManager config, JspWriter out) {
		super(config);
		printer = new JspPrinter(out);
		transPrinter = new TransDlpHtmlPrinter<Writer>(out);
		processor = new DlpModelProcessor();
		error = false;
	}

	@Override
	public void setInput(Reader input) {
		super.setInput(input);
		error = false;
	}

	protected void showMessage(String message) {
		printer.showMessage(message);
	}

	public boolean isError() {
		return error;
	}

	protected void showError(String comment, Exception e) {
		printer.showError(comment, e);
		error = true;
	}

	public void writeDlp() {
		if (!error) {
			try {
				final DynamicLogicProgram tmp = this.getDlp();
				// The flag is checked again after the stage runs, so nothing is printed if it was
				// set while computing.
				if (!error) {
					printer.append("<div class=\"code\">\n");
					printer.append(tmp);
					printer.append("</div>\n\n");
				}
			} catch (Exception e) {
				showError("Couldn't parse input program!", e);
			}
		}
	}

	public void writeGroundedDlp() {
		if (!error) {
			try {
				chmod("location.lparse");
				final DynamicLogicProgram tmp = getGroundedDlp();
				if (!error) {
					printer.append("<div class=\"code\">\n");
					printer.append(tmp);
					printer.append("</div>\n");
				}
			} catch (Exception e) {
				showError("Couldn't ground the input program!", e);
			}
		}
	}

	public void writeTransformedDlp() {
		if (!error) {
			try {
				chmod("location.lparse");
				final TransformedDlp tmp = getTransformedDlp();
				if (!error) {
					transPrinter.append("<div class=\"code\">\n");
					transPrinter.append(tmp);
					transPrinter.append("</div>\n");
				}
			} catch (Exception e) {
				showError("Couldn't transform the input program!", e);
			}
		}
	}

	public void writeModels() {
		if (!error) {
			try {
				chmod("location.lparse");
				chmod("location.smodels");
				// Any exception from parsing, grounding, transformation or solving ends up in the
				// single message below, since computeModels may run all earlier stages.
				computeModels(processor);
			} catch (Exception e) {
				showError("Couldn't compute the stable models!", e);
			}
		}
	}

	static class TransDlpHtmlPrinter<W extends Writer> extends LpHtmlPrinter<W> {

		public TransDlpHtmlPrinter(W out) {
			super(out, ":-", true);
		}

		public void append(TransformedDlp transDlp) {
			// One div per rule type, in the declaration order of TransDlpRuleType, headed by a
			// comment line with the type's name; a type with no rules still gets its div and
			// heading.
			for (final TransDlpRuleType t : TransDlpRuleType.values()) {
				append("<div class=\"ruleGroup\">\n");
				append("<p class=\"comment\">% " + t);
				append("</p>\n");
				for (final LpRule r : transDlp.getGroup(t)) {
					append(r);
				}
				append("</div>\n\n");
			}
		}

		@Override
		public void visit(LpPredicate pred) {
			String name = pred.getName();
			/* print the prefix marking negated atoms in its own span */
			if (name.startsWith("_N")) {
				// For example the name "_Np" yields a negLitPrefix span holding "_N" followed by a
				// predicate span holding "p".
				append("<span class=\"negLitPrefix\">_N</span>");
				name = name.substring(2);
			}
			append("<span class=\"predicate\">");
			append(name);
			append("</span>");
		}
	}

	private class DlpModelProcessor implements Consumer<StableModel> {
		private int n;
		
		public DlpModelProcessor() {
			n = 0;
		}

		public void beforeConsuming() {
			// Resetting the counter here makes each computeModels run number its models from 1,
			// although the same processor is reused.
			n = 0;
			printer.println("<div class=\"code\">");
		}

		public void afterConsuming() {
			printer.println("</div>\n");
		}

		public void consume(StableModel model) {
			n++;
			printer.append("<p class=\"model\">M<sub>" + n + "</sub> = {");
			final Iterator<LpAtom> i = model.iterator();
			// The first atom is printed without a separator and each later one after ", ", so the
			// second model {a, b} prints as "M<sub>2</sub> = {a, b}" and an empty model as "{}".
			if (i.hasNext()) {
				printer.append(i.next());
			}
			while(i.hasNext()) {
				printer.append(", ");
				printer.append(i.next());
			}
			printer.append("}</p>\n");
		}
	}
}
