/*
 * Feeds programs through every stage of the DLP page and checks the visible page text. The
 * happy-path tests look for the program headings, rejection rules, the constraint group and the
 * computed models. The error tests check that a parse or grounding failure is reported and that
 * the stages after it write nothing.
 */
package lp.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

import lp.trans.GrounderMessage;

/**
 * The DLP page's stages, joined as dlp.jsp joins them.
 */
public class DlpWebappHelperTest {
	/** Strips the HTML tags, leaving the text a reader sees. */
	static String text(StringJspWriter out) {
		// The pattern needs a letter or a slash right after "<", so rule arrows such as "<-" and
		// entities such as "&lang;" stay in the text.
		return out.toString().replaceAll("<[/a-zA-Z][^>]*>", "");
	}

	private final StringJspWriter out = new StringJspWriter();
	/**
	 * JUnit 4 creates a new instance for each test, so every test starts with an empty writer and
	 * a fresh helper.
	 */
	private final DlpWebappHelper helper = new DlpWebappHelper(ConfigManager.getInstance(), out);

	/**
	 * The stages run in the page's order and all append to the same writer. Once one of them
	 * fails, the later stages add nothing to the page.
	 */
	private String run(String program) {
		helper.setInput(new StringReader(program));
		helper.writeDlp();
		helper.writeGroundedDlp();
		helper.writeTransformedDlp();
		helper.writeModels();
		return text(out);
	}

	@Test
	public void laterProgramRejectsEarlierFact() {
		// Program 2 has the fact d and the rule "not a :- d", so program 1's "a" is rejected. That
		// also leaves c without support, and the only model is {d}.
		final String page = run("a. c :- a.\n---\nnot a :- d. d.\n");
		assertFalse(helper.isError());
		assertTrue(page, page.contains("% Program no. 2"));
		assertTrue(page, page.contains("_rej(1, a) :- d."));
		assertTrue(page, page.contains("% CONSTRAINT"));
		assertTrue(page, page.contains("M1 = {d}"));
		assertTrue(page, page.contains("1 dynamic stable model computed"));
	}

	@Test
	public void rejectedFactRevivesRuleOnItsNegation() {
		// The power failure rejects tv_on, so "not tv_on" holds: sleep is derived and watch_tv is
		// not.
		final String page = run("sleep :- not tv_on. watch_tv :- tv_on. tv_on.\n---\n"
				+ "not tv_on :- power_failure. power_failure.\n");
		assertFalse(page, helper.isError());
		assertTrue(page, page.contains("M1 = {sleep, power_failure}"));
	}

	@Test
	public void constraintAfterTagFactLeavesNoModel() {
		// The atom a can never be derived, so the constraint leaves no model. This is reported as
		// a result, not as an error.
		final String page = run(":- not a.\n");
		assertFalse(page, helper.isError());
		assertTrue(page, page.contains("No dynamic stable model exists"));
	}

	@Test
	public void syntaxErrorNamesLineAndStopsLaterStages() {
		final String page = run("a.\nb :- a\nc.\n");
		assertTrue(helper.isError());
		assertTrue(page, page.contains("Line 3"));
		assertFalse(page, page.contains("Grounding"));
	}

	@Test
	public void grounderErrorShowsItsSourceRule() {
		// In "p(X) :- not q(X)" the variable X occurs only under negation, so the grounder reports
		// it as unsafe. The error text quotes the source rule, and solving never starts.
		final String page = run("q(1).\n---\nr.\np(X) :- not q(X).\n");
		assertTrue(helper.isError());
		assertTrue(page, page.contains("Couldn't ground the input program!"));
		final String error = page.substring(page.indexOf("Couldn't ground"));
		assertTrue(page, error.contains("Unsafe variables") && error.contains("p(X) <- not q(X)."));
		assertFalse(page, page.contains("Calling Smodels"));
	}

	@Test
	public void grounderWarningsKeepTheirRules() {
		// The atom c has no rule, so the grounder warns about it without failing. The warning
		// keeps the rule that mentions c.
		run("a.\n---\nb :- c.\n");
		assertFalse(helper.isError());
		final GrounderMessage w = helper.getGrounderWarnings().get(0);
		assertTrue(w.isWarning());
		assertTrue(w.getMessage(), w.getMessage().contains("c"));
		assertTrue(lp.struct.util.LpPrettyPrinter.getBuffer().asString(w.getSourceRule())
				.equals("b <- c."));
	}
}
