/*
 * Writes each stage of a ground evolving program into a JSP page: the program as read, its
 * transformed program split into rule groups, and its evolution stable models. Each write method
 * gets its stage from the processor base class, prints it, and turns any exception into an error
 * box. An error flag set by showError makes every later write call print nothing until setInput
 * clears it. Models are numbered M1, M2, and so on, as the EvolpModelProcessor receives them.
 */
package lp.ui;

import java.io.Reader;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;

import lp.struct.LpRule;
import lp.unit.EvolpProgram;
import lp.unit.TransEvolpRuleType;
import lp.unit.TransformedEvolp;

/**
 * Writes the stages of a ground evolving logic program into the page evolp.jsp: the program, its
 * transformed program and its evolution stable models.
 */
public class EvolpWebappHelper extends EvolpProcessor {
	private final JspPrinter printer;
	private final DlpWebappHelper.TransDlpHtmlPrinter<Writer> transPrinter;
	private final EvolpModelProcessor processor;
	/**
	 * True from the first failed stage until setInput clears it; each write method checks it
	 * before doing anything.
	 */
	private boolean error;

	public EvolpWebappHelper(ConfigManager config, JspWriter out) {
		super(config);
		printer = new JspPrinter(out);
		transPrinter = new DlpWebappHelper.TransDlpHtmlPrinter<Writer>(out);
		processor = new EvolpModelProcessor(printer);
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

	public void writeEvolp() {
		if (!error) {
			try {
				final EvolpProgram tmp = getEvolp();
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

	/**
	 * Writes the transformed program one group after another, and in a group one block per rule
	 * type.
	 */
	public void writeTransformedEvolp() {
		if (!error) {
			try {
				final TransformedEvolp tmp = getTransformedEvolp();
				// There is one group per event, counted from 1, so the base program is not a group
				// of its own.
				final int groups = getEvolp().getEvents().size();
				transPrinter.append("<div class=\"code\">\n");
				// With 2 events this writes 2 × 7 = 14 blocks, because each group gets one block
				// for each of the seven TransEvolpRuleType values, even when the block is empty.
				for (int group = 1; group <= groups; group++) {
					for (final TransEvolpRuleType t : TransEvolpRuleType.values()) {
						transPrinter.append("<div class=\"ruleGroup\">\n");
						transPrinter.append("<p class=\"comment\">% Group " + group + ": " + t);
						transPrinter.append("</p>\n");
						for (final LpRule r : tmp.getGroup(group, t)) {
							transPrinter.append(r);
						}
						transPrinter.append("</div>\n\n");
					}
				}
				transPrinter.append("</div>\n");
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
				// Both tools are made executable first because computing the models runs them.
				computeModels(processor);
			} catch (Exception e) {
				showError("Couldn't compute the stable models!", e);
			}
		}
	}
}
