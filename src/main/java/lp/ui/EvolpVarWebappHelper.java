/*
 * Writes each stage of an evolving program with variables into a JSP page through three printers
 * over the same writer: a JspPrinter for text, a TransDlpHtmlPrinter for the transformed program,
 * and an EvolpModelProcessor for the models. Each write method gets its stage from the processor
 * base class, prints it, and turns any exception into an error box. One error flag links the
 * stages: once a stage fails, every later write call prints nothing until new input is set.
 */
package lp.ui;

import java.io.Reader;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;

import lp.unit.DynamicLogicProgram;
import lp.unit.EvolpProgram;
import lp.unit.TransformedDlp;

/**
 * Writes the stages of an evolving logic program with variables into the page evolpvar.jsp: the
 * program, its equivalent dynamic logic program, that program's transformed program and the
 * evolution stable models.
 */
public class EvolpVarWebappHelper extends EvolpVarProcessor {
	private final JspPrinter printer;
	private final DlpWebappHelper.TransDlpHtmlPrinter<Writer> transPrinter;
	private final EvolpModelProcessor processor;
	/**
	 * Set only by showError and cleared only by the constructor and setInput, so one failed stage
	 * silences all later ones.
	 */
	private boolean error;

	public EvolpVarWebappHelper(ConfigManager config, JspWriter out) {
		super(config);
		printer = new JspPrinter(out);
		transPrinter = new DlpWebappHelper.TransDlpHtmlPrinter<Writer>(out);
		processor = new EvolpModelProcessor(printer);
		error = false;
	}

	@Override
	public void setInput(Reader input) {
		super.setInput(input);
		// Cleared after the base class takes the input, so a page can run again on new text after
		// a failure.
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
				// Checked again because showError may have run while the program was being read,
				// without an exception reaching this method.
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

	public void writeEquivDlp() {
		if (!error) {
			try {
				// The equivalent program is ground through lparse.
				chmod("location.lparse");
				final DynamicLogicProgram tmp = getEquivDlp();
				printer.append("<div class=\"code\">\n");
				printer.append(tmp);
				printer.append("</div>\n");
			} catch (Exception e) {
				showError("Couldn't transform the input program into a DLP!", e);
			}
		}
	}

	public void writeEquivLp() {
		if (!error) {
			try {
				chmod("location.lparse");
				final TransformedDlp tmp = getEquivLp();
				transPrinter.append("<div class=\"code\">\n");
				transPrinter.append(tmp);
				transPrinter.append("</div>\n");
			} catch (Exception e) {
				showError("Couldn't transform the equivalent DLP!", e);
			}
		}
	}

	public void writeModels() {
		if (!error) {
			try {
				chmod("location.lparse");
				chmod("location.smodels");
				// Each model goes to the EvolpModelProcessor, which restarts its numbering at M1
				// on every call.
				computeModels(processor);
			} catch (Exception e) {
				showError("Couldn't compute the stable models!", e);
			}
		}
	}
}
