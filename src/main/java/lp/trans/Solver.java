package lp.trans;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import lp.struct.LpRule;
import lp.struct.util.LpPrettyPrinter;
import lp.struct.util.LpPrinter;
import lp.unit.LogicProgram;
import lp.util.ExceptionAdapter;
import lp.wrap.LparseWrapper;
import lp.wrap.SmodelsWrapper;
import lp.wrap.WrapperUtils;

/**
 * This class is the superclass for all the components taking care of computing
 * the stable models of a dlp or a evolp.
 * 
 * Subclass must implement the parseModel(String) method, which describes
 * how Smodels output can be parsed to obtain the computed answer set.
 * 
 */
public abstract class Solver<M> {
	private final LparseWrapper lw;
	private final SmodelsWrapper sw;
	private int modelCount;
	private final LpPrinter<Writer> printer;

	/**
	 * Consutructs a new Solver.
	 * 
	 * @param lparseWrapper
	 *            the Lparse wrapper to use when calling the Lparse grounder.
	 * @param smodelsWrapper
	 *            the Smodels wrapper to use when calling the Smodels solver.
	 * @throws IllegalArgumentException
	 *             if either argument is {@code null}.
	 */
	public Solver(LparseWrapper lparseWrapper, SmodelsWrapper smodelsWrapper) {
		if (lparseWrapper == null) {
			throw new IllegalArgumentException("The lparse wrapper object "
					+ "must not be null!");
		}
		if (smodelsWrapper == null) {
			throw new IllegalArgumentException("The smodels wrapper object "
					+ "must not be null!");
		}
		this.lw = lparseWrapper;
		this.sw = smodelsWrapper;
		// The printer has no output yet; solve binds it with setOut before each use.
		this.printer = new LpPrettyPrinter<Writer>(null, ":-", false);
	}

	/**
	 * Sets the path to lparse.
	 * 
	 * @param lparsePath
	 *            the path to lparse.
	 */
	public void setLparsePath(String lparsePath) {
		lw.setLparsePath(lparsePath);
	}

	/**
	 * Sets the path to smodels.
	 * 
	 * @param smodelsPath
	 *            the path to smodels.
	 */
	public void setSmodelsPath(String smodelsPath) {
		sw.setSmodelsPath(smodelsPath);
	}

	/**
	 * Sets the maximum number of stable models that Smodels has to compute.
	 * 
	 * @param modelLimit
	 *            an {@code int} representing the maximum number of models that
	 *            are sought for.
	 */
	public void setModelLimit(int modelLimit) {
		sw.setModelLimit(modelLimit);
	}

	/**
	 * Computes the stable models of a dlp or a evolp. Each model is passed to
	 * the provided {@link Consumer}, which can apply its given processing to
	 * the computed model as soon as it has been computed.A counter is
	 * started/reset each time this method is called.
	 * 
	 * @param program
	 *            the {@link LogicProgram} to be computed.
	 * @param consumer
	 *            an instance of {@link Consumer} which receives each model
	 *            computed by this method.
	 */
	public void solve(LogicProgram program, Consumer<M> consumer) {
		// checks on input program
		if (!program.isGround()) {
			throw new IllegalArgumentException("The program must be grounded"
					+ "before its models are computed!");
		}
		// Lparse is started and fed the program before smodels exists. The printer is closed after
		// the last rule so that lparse receives the end of its input.
		this.lw.exec();
		this.printer.setOut(new OutputStreamWriter(lw.getStdin()));
		for (LpRule r : program) {
			this.printer.append(r);
			this.printer.append('\n');
		}
		this.printer.close();
		InputStream lparseOutput = this.lw.getStdout();
		this.sw.exec();
		// Lparse's output is piped into smodels' stdin, which is then closed so that smodels sees
		// the end of the ground program.
		WrapperUtils.getInstance().transfer(lparseOutput, this.sw.getStdin());
		this.sw.closeStdin();
		BufferedReader smodelsOutput = new BufferedReader(new InputStreamReader(
				this.sw.getStdout()));
		// Reset on every call, so getModelCount reflects only the latest solve. The count is
		// raised before consume, so it includes a model whose consumer throws.
		modelCount = 0;
		String modelString;
		try (smodelsOutput) {
			modelString = getNextModelString(smodelsOutput);
			while (modelString != null) {
				modelCount++;
				// parseModel is to be implemented by subclasses
				consumer.consume(parseModel(modelString));
				modelString = getNextModelString(smodelsOutput);
			}
		} catch (IOException e) {
			throw new ExceptionAdapter(e);
		} finally {
			// wait for both the lparse and the smodels process to terminate
			this.lw.waitFor();
			this.sw.waitFor();
		}
	}

	/**
	 * Returns the number of stable models of a certain program computed through
	 * this Solver.
	 * 
	 * @return the number of stable models of a certain program computed through
	 *         this Solver.
	 */
	public int getModelCount() {
		return modelCount;
	}

	/**
	 * This method searches in Smodels output for the next line signalling a
	 * model and returns the part of that line following the model marker.
	 * 
	 * @param smodelsOutput
	 *            a BufferedReader for reading the output produced by Smodels
	 * @return the description of the next model, or {@code null} if there are
	 *         no more models.
	 */
	protected static String getNextModelString(BufferedReader smodelsOutput)
			throws IOException {
		// Lines without this marker are skipped. Example: "Stable Model: a b" yields "a b"; end of
		// stream yields null.
		final String INTRO = "Stable Model: ";
		// just to make sure we always enter in the loop
		String line = "";
		while (line != null && !line.startsWith(INTRO)) {
			line = smodelsOutput.readLine();
		}
		if (line != null) {
			// in case we found a string containing an answer set
			line = line.substring(INTRO.length());
			return line;
		} else {
			// in case we ran out of lines, we have no more models
			return null;
		}
	}

	/**
	 * Parses the given {@link String} which is assumed to describe an answer set
	 * and turns it into an object properly describing the answer set.
	 * 
	 * @param s
	 *            the {@link String} representing an answer set.
	 * @return an object describing the answer set.
	 */
	protected abstract M parseModel(String s);
}
