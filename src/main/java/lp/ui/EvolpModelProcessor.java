package lp.ui;

import lp.struct.LpAtom;
import lp.trans.Consumer;
import lp.unit.EvolutionStableModel;
import lp.unit.StableModel;

/**
 * Prints each evolution stable model on a line of its own, as M<sub>n</sub> = &lang;{...},
 * {...}&rang; with one set per event. Both EVOLP pages use it.
 */
class EvolpModelProcessor implements Consumer<EvolutionStableModel> {
	private final JspPrinter printer;
	private int n;

	public EvolpModelProcessor(JspPrinter printer) {
		this.printer = printer;
		n = 0;
	}

	public void beforeConsuming() {
		// Reset per run so that numbering starts at M1 for every computeModels call.
		n = 0;
		printer.println("<div class=\"code\">");
	}

	public void afterConsuming() {
		printer.println("</div>\n");
	}

	public void consume(EvolutionStableModel model) {
		n++;
		printer.append("<p class=\"model\">M<sub>" + n + "</sub> = &lang;");
		String stateSeparator = "";
		for (final StableModel state : model) {
			printer.append(stateSeparator + "{");
			String atomSeparator = "";
			for (final LpAtom a : state) {
				printer.append(atomSeparator);
				printer.append(a);
				atomSeparator = ", ";
			}
			printer.append("}");
			stateSeparator = ", ";
		}
		printer.append("&rang;</p>\n");
	}
}
