/*
 * Runs a dynamic logic program through parsing, grounding, transformation and solving, caching
 * each stage's result so a later stage reuses the earlier ones and setInput clears them all. Each
 * getter pulls the previous stage on demand and times its own work with the shared stopwatch.
 * computeModels reads the tool paths and the model limit from the configuration, then passes each
 * stable model to a Consumer.
 */
package lp.ui;

import java.io.Reader;
import java.util.List;

import lp.parse.DlpParser;
import lp.trans.Consumer;
import lp.trans.DlpGrounder;
import lp.trans.DlpSolver;
import lp.trans.DlpTransformer;
import lp.trans.GrounderMessage;
import lp.unit.DynamicLogicProgram;
import lp.unit.StableModel;
import lp.unit.TransformedDlp;

public abstract class DlpProcessor extends AbstractProcessor {
	private final DlpParser parser;
	private final DlpGrounder grounder;
	private final DlpTransformer transformer;
	private final DlpSolver solver;
	private Reader input;
	private DynamicLogicProgram dlp;
	private DynamicLogicProgram groundedDlp;
	private TransformedDlp transformedDlp;

	public DlpProcessor(ConfigManager config) {
		super(config);
		this.parser = new DlpParser();
		this.grounder = new DlpGrounder();
		this.transformer = new DlpTransformer();
		this.solver = new DlpSolver();
		this.input = null;
		this.dlp = null;
		this.groundedDlp = null;
		this.transformedDlp = null;
	}

	/**
	 * Clearing every cached stage makes the next getter read the new reader instead of returning
	 * results for the previous input.
	 */
	public void setInput(Reader input) {
		this.input = input;
		this.dlp = null;
		this.groundedDlp = null;
		this.transformedDlp = null;
	}

	public DynamicLogicProgram getDlp() {
		if (this.dlp == null) {
			/* reading input */
			getSW().setMessages("Reading input...", "Input parsed in");
			getSW().start();
			this.parser.setInput(this.input);
			this.dlp = this.parser.parseDlp();
			getSW().stop();
		}
		return this.dlp;
	}

	public DynamicLogicProgram getGroundedDlp() {
		if (this.groundedDlp == null) {
			/* grounding */
			final DynamicLogicProgram tmp = getDlp();
			getSW().setMessages("Grounding the DLP...", "Grounding took");
			getSW().start();
			// The lparse location is read from the configuration on each uncached call, so a
			// changed setting applies at the next grounding.
			this.grounder
					.setLparsePath(getConfig().getProperty("location.lparse"));
			this.groundedDlp = this.grounder.ground(tmp);
			getSW().stop();
		}
		return this.groundedDlp;
	}

	public List<GrounderMessage> getGrounderWarnings() {
		return grounder.getWarnings();
	}

	public TransformedDlp getTransformedDlp() {
		if (this.transformedDlp == null) {
			/* transformation */
			final DynamicLogicProgram tmp = getGroundedDlp();
			getSW().setMessages("Transforming input...",
					"Transformation lasted");
			getSW().start();
			this.transformedDlp = this.transformer.transform(tmp);
			getSW().stop();
		}
		return this.transformedDlp;
	}

	public void computeModels(Consumer<StableModel> processor) {
		int maxModels;
		try {
			// A missing property hands null to parseInt, which also throws NumberFormatException,
			// so both an absent and a non-numeric value fall back to 0.
			maxModels = Integer.parseInt(getConfig().getProperty("maxModels"));
		} catch (NumberFormatException e) {
			maxModels = 0;
		}
		solver.setLparsePath(getConfig().getProperty("location.lparse"));
		solver.setSmodelsPath(getConfig().getProperty("location.smodels"));
		solver.setModelLimit(maxModels);
		/* solving */
		final TransformedDlp tmp = getTransformedDlp();
		getSW().setMessages("Calling Smodels...",
				"Dynamic stable models computed in");
		getSW().start();
		processor.beforeConsuming();
		// afterConsuming sits in finally so the consumer is closed even when solving throws; in
		// that case the model count message and the stopwatch stop are skipped.
		try {
			solver.solve(tmp, processor);
		} finally {
			processor.afterConsuming();
		}
		final int n = solver.getModelCount();
		// Chooses the wording by count: 0 gives the no-model message, 1 the singular, and 5 gives
		// "5 dynamic stable models computed".
		switch (n) {
		case 0:
			showMessage("No dynamic stable model exists");
			break;
		case 1:
			showMessage("1 dynamic stable model computed");
			break;
		default:
			showMessage(n + " dynamic stable models computed");
			break;
		}
		getSW().stop();
	}
}
