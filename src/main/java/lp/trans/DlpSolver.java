package lp.trans;

import lp.parse.LpParser;
import lp.struct.LpAtom;
import lp.unit.StableModel;
import lp.wrap.LparseWrapper;
import lp.wrap.SmodelsWrapper;

/**
 * An object which is able to deliver the stable models of dynamic logic programs.
 * It does this by using a text-based format for the representation of the programs,
 * which it forwards to an lparse + smodels tool chain. The output of smodels is then
 * parsed for obtaining the stable models.
 * 
 */
public class DlpSolver extends Solver<StableModel> {
	
	private final LpParser parser;
	
	public DlpSolver() {
		this(new LparseWrapper(), new SmodelsWrapper());
	}

	public DlpSolver(
			LparseWrapper lparseWrapper, SmodelsWrapper smodelsWrapper) {
		super(lparseWrapper, smodelsWrapper);
		parser = new LpParser();
	}
	
	/**
	 * The one parser is reused for every model. setInput restarts it on the new string, and null
	 * atoms are not added.
	 */
	@Override
	protected StableModel parseModel(String modelString) {
		StableModel result = new StableModel();
		parser.setInput(modelString);
		while (parser.hasMoreTokens()) {
			LpAtom a = parser.parseAtom();
			if (a != null)
				result.add(a);
		}
		parser.close();
		return result;
	}
	
}
