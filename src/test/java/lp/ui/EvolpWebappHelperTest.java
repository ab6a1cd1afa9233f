/*
 * Runs the stages of the ground EVOLP page and of the page for EVOLP with variables, then checks
 * the visible text. The checks cover transformed groups, evolution stable models shown as one set
 * per state, and the rejection of variables on the ground page.
 */
package lp.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

/**
 * The EVOLP pages' stages, joined as evolp.jsp and evolpvar.jsp join them.
 */
public class EvolpWebappHelperTest {
	/**
	 * Each test gets a new writer because JUnit 4 creates a new instance per test method.
	 */
	private final StringJspWriter out = new StringJspWriter();

	private String runGround(String program) {
		final EvolpWebappHelper helper = new EvolpWebappHelper(ConfigManager.getInstance(), out);
		helper.setInput(new StringReader(program));
		helper.writeEvolp();
		helper.writeTransformedEvolp();
		helper.writeModels();
		return DlpWebappHelperTest.text(out);
	}

	@Test
	public void assertedFactHoldsInTheNextState() {
		// In state 1, "a" holds and so fires "assert(b <-)". The base program carries over to
		// state 2, where the asserted fact makes b hold. That gives two states and a single model.
		final String page = runGround("a.\nassert(b <-) <- a.\n---\n---\n");
		assertTrue(page, page.contains("% Event no. 2"));
		assertTrue(page, page.contains("% Group 2: ASSERTABLE_RULE\n\nbN2 :- assertN1(bAD), not _rej(2, bN2)."));
		assertTrue(page, page.contains("M1 = &lang;{a, assert(b <-)}, {a, assert(b <-), b}&rang;"));
		assertTrue(page, page.contains("1 evolution stable model computed"));
	}

	@Test
	public void groundPageRejectsVariables() {
		// The ground page refuses a program with variables before calling the solver.
		final String page = runGround("p(X) <- q(X).\n---\n");
		assertTrue(page, page.contains("Only grounded evolving logic programs are accepted!"));
		assertFalse(page, page.contains("Calling Smodels"));
	}

	@Test
	public void variablesAreGroundThroughAnEquivalentDlp() {
		// With variables, the program is first turned into an equivalent DLP and then into a
		// single program before solving, so its stages differ from those of the ground page.
		final EvolpVarWebappHelper helper = new EvolpVarWebappHelper(ConfigManager.getInstance(), out);
		helper.setInput(new StringReader("q(1). q(2).\np(X) <- q(X), r.\nassert(r <-) <- q(1).\n---\n---\n"));
		helper.writeEvolp();
		helper.writeEquivDlp();
		helper.writeEquivLp();
		helper.writeModels();
		final String page = DlpWebappHelperTest.text(out);
		assertFalse(page, helper.isError());
		assertTrue(page, page.contains("% Program no. 2\n\nrN2 <- assertN1(rAD)."));
		assertTrue(page, page.contains("rN2 :- assertN1(rAD), not _rej(2, rN2)."));
		final String model = page.substring(page.indexOf("M1 = "));
		// Each "." in the pattern matches any one character, and the repeated group lets the two q
		// atoms and the two p atoms appear in either order.
		assertTrue(model, model.matches("(?s)M1 = &lang;\\{q\\(.\\), q\\(.\\), assert\\(r <-\\)\\}, "
				+ "\\{(q\\(.\\), ){2}assert\\(r <-\\), r, p\\(.\\), p\\(.\\)\\}&rang;.*"));
	}
}
