/*
 * Runs an evolving logic program through parsing, transformation and solving, caching the parsed
 * and transformed programs until setInput replaces the reader. Unlike the DLP pipeline there is no
 * separate grounding stage. computeModels configures the solver from the configuration, including
 * a model length equal to the number of events in the parsed program, and passes each evolution
 * stable model to a Consumer.
 */
package lp.ui;

import java.io.Reader;

import lp.parse.EvolpParser;
import lp.trans.Consumer;
import lp.trans.EvolpSolver;
import lp.trans.EvolpTransformer;
import lp.unit.EvolpProgram;
import lp.unit.EvolutionStableModel;
import lp.unit.TransformedEvolp;

public abstract class EvolpProcessor extends AbstractProcessor {
	private final EvolpParser parser;
	private final EvolpTransformer transformer;
	private final EvolpSolver solver;
	private Reader input;
	private EvolpProgram evolp;
	private TransformedEvolp transformedEvolp;

	public EvolpProcessor(ConfigManager config) {
		super(config);
		this.parser = new EvolpParser();
		this.transformer = new EvolpTransformer();
		this.solver = new EvolpSolver();
		this.input = null;
		this.evolp = null;
		this.transformedEvolp = null;
	}

	public void setInput(Reader input) {
		this.input = input;
		this.evolp = null;
		this.transformedEvolp = null;
	}

	protected EvolpProgram getEvolp() {
		if (this.evolp == null) {
			// A fresh parse discards any cached transformation, so the transformation can never
			// describe an earlier program.
			transformedEvolp = null;
			getSW().setMessages("Reading input...", "Input parsed in");
			getSW().start();
			this.parser.setInput(this.input);
			this.evolp = this.parser.parseEvolp();
			getSW().stop();
		}
		return this.evolp;
	}

	protected TransformedEvolp getTransformedEvolp() {
		if (this.transformedEvolp == null) {
			final EvolpProgram tmp = getEvolp();
			getSW().setMessages("Transforming input...",
					"Transformation lasted");
			getSW().start();
			this.transformedEvolp = this.transformer.transform(tmp);
			getSW().stop();
		}
		return this.transformedEvolp;
	}

	protected void computeModels(Consumer<EvolutionStableModel> processor) {
		int maxModels;
		try {
			maxModels = Integer.parseInt(getConfig().getProperty("maxModels"));
		} catch (NumberFormatException e) {
			maxModels = 0;
		}
		solver.setLparsePath(getConfig().getProperty("location.lparse"));
		solver.setSmodelsPath(getConfig().getProperty("location.smodels"));
		solver.setModelLimit(maxModels);
		// Calling getEvolp here may parse the input under its own stopwatch messages, before the
		// transformation and the solving phase are timed.
		solver.setModelLength(getEvolp().getEvents().size());
		// solving
		final TransformedEvolp tmp = getTransformedEvolp();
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
		// Chooses the wording by count: 0 gives the no-model message, 1 the singular, and 3 gives
		// "3 evolution stable models computed".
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
