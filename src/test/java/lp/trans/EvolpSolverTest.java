/*
 * Feeds the solver one encoded answer line and checks how it is read back. Atoms are grouped into
 * states by their N1 or N3 suffix, and their names and nested rule arguments are decoded back into
 * printable atoms.
 */
package lp.trans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lp.struct.LpAtom;
import lp.struct.util.EvolpPrettyPrinter;
import lp.struct.util.LpBuffer;
import lp.unit.EvolutionStableModel;
import lp.unit.StableModel;

public class EvolpSolverTest {
	@Test
	public void encodedModelIsReadBackIntoAtomsPerState() {
		final EvolpSolver solver = new EvolpSolver();
		// The model length fixes the number of states. State 2 gets no atom, yet it still appears
		// as an empty list.
		solver.setModelLength(3);
		// Standard output is swapped for a buffer and restored in finally, so the test can check
		// that parsing printed nothing.
		final PrintStream stdout = System.out;
		final ByteArrayOutputStream echoed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(echoed));
		final EvolutionStableModel model;
		try {
			model = solver.parseModel("aN1 assertN1(bAD) p_aN3(f_cLxR,2) assertN1(pA_NqCr__sD) bN3");
		} finally {
			System.setOut(stdout);
		}
		assertEquals("", echoed.toString());
		final LpBuffer buffer = EvolpPrettyPrinter.getBuffer();
		final List<List<String>> states = new ArrayList<List<String>>();
		for (final StableModel state : model) {
			final List<String> atoms = new ArrayList<String>();
			for (final LpAtom a : state) {
				atoms.add(buffer.asString(a));
			}
			states.add(atoms);
		}
		// Within each state, the atoms keep the order in which they appear in the input line.
		assertEquals(List.of(List.of("a", "assert(b <-)", "assert(p <- not q, r_s)"), List.of(),
				List.of("pA(fC(x), 2)", "b")), states);
	}
}
