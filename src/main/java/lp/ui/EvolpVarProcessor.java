/*
 * Computes evolution stable models by turning an evolving logic program into an equivalent dynamic
 * logic program and then into a transformed logic program that the solver runs. Parsing, the
 * EVOLP-to-DLP step and the DLP transformation are each cached and timed in turn, each getter
 * pulling the previous stage on demand, and setInput clears all three. The model length given to
 * the solver is the number of events in the parsed program.
 */
package lp.ui;

import java.io.Reader;

import lp.parse.EvolpParser;
import lp.trans.Consumer;
import lp.trans.DlpTransformer;
import lp.trans.EvolpSolver;
import lp.trans.EvolpVarTransformer;
import lp.unit.DynamicLogicProgram;
import lp.unit.EvolpProgram;
import lp.unit.EvolutionStableModel;
import lp.unit.LogicProgram;
import lp.unit.TransformedDlp;

public abstract class EvolpVarProcessor extends AbstractProcessor {
	private final EvolpParser parser;
	private final EvolpVarTransformer transformer;
	private final DlpTransformer dlpTransformer;
	private final EvolpSolver solver;
	private Reader input;
	private EvolpProgram evolp;
	private DynamicLogicProgram equivDlp;
	private TransformedDlp equivLp;

	public EvolpVarProcessor(ConfigManager config) {
		super(config);
		this.parser = new EvolpParser();
		this.transformer = new EvolpVarTransformer();
		this.dlpTransformer = new DlpTransformer();
		this.solver = new EvolpSolver();
		this.input = null;
		this.evolp = null;
		this.equivDlp = null;
		this.equivLp = null;
	}

	/**
	 * All three caches are cleared together so no later stage can outlive the input it was built
	 * from.
	 */
	public void setInput(Reader input) {
		this.input = input;
		this.evolp = null;
		this.equivDlp = null;
		this.equivLp = null;
	}

	protected EvolpProgram getEvolp() {
		if (this.evolp == null) {
			getSW().setMessages("Reading input...", "Input parsed in");
			getSW().start();
			this.parser.setInput(this.input);
			this.evolp = this.parser.parseEvolp();
			getSW().stop();
		}
		return this.evolp;
	}

	protected DynamicLogicProgram getEquivDlp() {
		if (this.equivDlp == null) {
			// The EVOLP transformer receives the lparse location before transforming, read from
			// the configuration on every uncached call.
			transformer.setLparsePath(getConfig().getProperty(
					"location.lparse"));
			final EvolpProgram tmp = getEvolp();
			getSW().setMessages("Transforming input...",
					"Transformation lasted");
			getSW().start();
			this.equivDlp = this.transformer.transform(tmp);
			getSW().stop();
		}
		return this.equivDlp;
	}

	protected TransformedDlp getEquivLp() {
		if (equivLp == null) {
			// Both transformation steps use the same stopwatch messages, so the progress output
			// shows two transformation phases when neither result is cached.
			final DynamicLogicProgram tmp = getEquivDlp();
			getSW().setMessages("Transforming input...",
					"Transformation lasted");
			getSW().start();
			equivLp = dlpTransformer.transform(tmp);
			getSW().stop();
		}
		return equivLp;
	}
	
	protected void computeModels(Consumer<EvolutionStableModel> processor) {
		int maxModels;
		try {
			maxModels = Integer.parseInt(getConfig().getProperty("maxModels"));
		} catch (NumberFormatException e) {
			// Both a missing and a non-numeric maxModels property fall back to 0, since parseInt
			// throws NumberFormatException for null too.
			maxModels = 0;
		}
		solver.setLparsePath(getConfig().getProperty("location.lparse"));
		solver.setSmodelsPath(getConfig().getProperty("location.smodels"));
		solver.setModelLimit(maxModels);
		// getEvolp may parse the input here, timed as its own phase before any transformation.
		solver.setModelLength(getEvolp().getEvents().size());
		/* solving */
		final LogicProgram tmp = getEquivLp();
		getSW().setMessages("Calling Smodels...",
				"Evolution stable models computed in");
		getSW().start();
		processor.beforeConsuming();
		// afterConsuming runs in finally so the consumer is closed even if solving throws; the
		// count message and stopwatch stop are then skipped.
		try {
			solver.solve(tmp, processor);
		} finally {
			processor.afterConsuming();
		}
		final int n = solver.getModelCount();
		switch (n) {
			case 0:
				showMessage("No evolution stable model exists");
				break;
			case 1:
				showMessage("1 evolution stable model computed");
				break;
			default:
				showMessage(n + " evolution stable models computed");
				break;
		}
		getSW().stop();
	}
}
