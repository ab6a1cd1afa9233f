package lp.trans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lp.struct.LpAtom;
import lp.struct.LpConstant;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpTerm;
import lp.struct.util.LpBuffer;
import lp.struct.util.LpEncoder;
import lp.unit.DynamicLogicProgram;
import lp.unit.LogicProgram;
import lp.unit.TransDlpRuleType;
import lp.unit.TransformedDlp;

/**
 * Rewrites a ground dynamic logic program into one program. Default-negated literals become
 * predicates with an _N prefix. Atoms _rej(level, literal) record rejection at program levels 1 to
 * n, and level 0 is used by default rules.
 */
public class DlpTransformer {
	
	/**
	 * Container for information about occurrences
	 * of an atom and its default negation in a dynamic logic program.
	 */
	private class AtomInfo {
		
		/** The atom for which the occurrence information in this object is collected. */
		private final LpAtom forAtom;
		
		/** Tells whether an atom is being used in default negated form. */
		private boolean defaultNeeded;

		/** The levels in which the positive form of the atom occurs in rule heads. */
		private final IntArrayWrapper posOccurences;

		/** The levels in which the default negation of the atom occurs in rule heads. */
		private final IntArrayWrapper negOccurences;
		
		/**
		 * Basic constructor.
		 * 
		 * @param forAtom the atom for which the occurrence information is about
		 */
		public AtomInfo(LpAtom forAtom) {
			this.forAtom = forAtom;
			defaultNeeded = false;
			// Relies on transform setting progCount before the first getData call.
			posOccurences = new IntArrayWrapper(progCount);
			negOccurences = new IntArrayWrapper(progCount);
		}
		
		/**
		 * Updates the object so that the occurrences information
		 * is adapted to the fact that the default of the atom has been used.
		 */
		public void setDefaultNeeded() {
			defaultNeeded = true;
		}
		
		/**
		 * Returns the maximum recorded rule level lower or equal than
		 * a given level for the recorded occurrence information.
		 * If no maximum exists, -1 returned. If the default negated form
		 * is considered, none exists and the default is needed, 0 is returned.
		 * 
		 * @param positive <code>true</code>iff the positive
		 * form of the atom should be considered, <code>false</code> otherwise 
		 * @param level an integer denoting the level
		 * @return an integer denoting the maximum level found
		 */
		public int getMaxLeqThan(boolean positive, int level) {
			if (positive)
				return posOccurences.getMaxLeqThan(level);
			int result = negOccurences.getMaxLeqThan(level);
			// Level 0 stands for the default rule, which acts like a head "not a" below every
			// program.
			if (result == -1 && defaultNeeded)
				result = 0;
			return result;
		}
		
		/**
		 * Add a new occurrence information to this container.
		 * 
		 * @param positive indicates whether the positive or default
		 * form of the atom is considered
		 * @param level an integer denoting the level of the rule in
		 * which the atom has occurred
		 */
		public void addOccurence(boolean positive, int level) {
			if (positive) {
				posOccurences.add(level);
			}
			else {
				negOccurences.add(level);
			}
		}
		
		/**
		 * Adds the transformation rules related to the atom's occurrences
		 * in the dynamic logic program to the given {@link TransformedDlp}.
		 * 
		 * @param prog the program to whom the rules are added 
		 */
		public void addRulesTo(TransformedDlp prog) {
			boolean makeConstraint = false;
			// A constraint is needed only when the atom and its default negation are both heads at
			// the same level.
			for (int level = 1; level <= progCount; ++level) {
				if (posOccurences.contains(level) &&
						negOccurences.contains(level)) {
					makeConstraint = true;
				}
			}
			// The constraint refers to the _N form, so the default rule is added whenever a
			// constraint is.
			boolean makeDefault = defaultNeeded || makeConstraint;
			if (makeDefault) {
				prog.add(makeDefault(), TransDlpRuleType.DEFAULT_RULE);
			}
			if (makeConstraint) {
				prog.add(makeConstraint(), TransDlpRuleType.CONSTRAINT);
			}
			// Transform adds levels in ascending order, and positive levels are chained downward.
			// Levels 1, 3, 4 give _rej(1,a) :- _rej(3,a) and _rej(3,a) :- _rej(4,a). The chain
			// stops above the highest negative-head level, because no intro rejection of the
			// positive form is made above it.
			int maxNeg = negOccurences.getMax();
			if (!posOccurences.isEmpty()) {
				int toLevel = posOccurences.get(0);
				for (int i = 1; i < posOccurences.length(); ++i) {
					int fromLevel = posOccurences.get(i);
					if (fromLevel > maxNeg)
						break;
					prog.add(makePropagationRejection(true, fromLevel, toLevel), 
							TransDlpRuleType.PROPAGATION_REJECTION);
					toLevel = fromLevel;
				}	
			}
			int maxPos = posOccurences.getMax();
			if (!negOccurences.isEmpty()) {
				int i, toLevel;
				// When there is a default rule, the negative chain also propagates from the lowest
				// level down to level 0.
				if (makeDefault) {
					i = 0;
					toLevel = 0;
				}
				else {
					i = 1;
					toLevel = negOccurences.get(0);
				}
				for (; i < negOccurences.length(); ++i) {
					int fromLevel = negOccurences.get(i);
					// Returning here ends the method the same way a break would, since this is the
					// last step.
					if (fromLevel > maxPos)
						return;
					prog.add(makePropagationRejection(false, fromLevel, toLevel), 
							TransDlpRuleType.PROPAGATION_REJECTION);
					toLevel = fromLevel;
				} 
			}
		}
		
		/**
		 * Returns the <i>rejection propagation rule</i> for the atom stored
		 * in this container.
		 * 
		 * @param positive given <code>true</code> the rule will be related
		 * to the rejection of the positive form of a literal, <code>false</code>
		 * indicates that a literal's default form should be considered
		 * @param fromLevel the level from which rejection information propagation
		 * should start
		 * @param toLevel the level to which rejection information propagation
		 * should go
		 * @return a new {@link LpRule} object corresponding to the rule described
		 * above
		 */
		private LpRule makePropagationRejection(boolean positive, int fromLevel, int toLevel) {
			LpLiteral origHead = forAtom.getLiteral(positive);
			LpLiteral head = makeRejectionAtom(origHead, toLevel).getPositiveLiteral();
			Set<LpLiteral> body = 
				Collections.singleton(makeRejectionAtom(origHead, fromLevel).getPositiveLiteral());
			return new LpRule(head, body);
		}
		
		/**
		 * Returns the <i>default rule</i> for the atom stored in
		 * this object.
		 * 
		 * @return a new {@link LpRule} object corresponding to the rule described above
		 */
		private LpRule makeDefault() {
			// Derives _Na(args) unless "not a" is rejected at level 0.
			LpLiteral origLit = forAtom.getNegativeLiteral();
			LpLiteral head = makeTransformedLiteral(origLit, true);
			Set<LpLiteral> body = 
				Collections.singleton(makeRejectionAtom(origLit, 0).getNegativeLiteral());
			return new LpRule(head, body);
		}
		
		/**
		 * Returns the <i>constraint rule</i> for the atom stored in
		 * this object. 
		 * 
		 * @return a new {@link LpRule} object corresponding the constraint
		 * described above
		 */
		private LpRule makeConstraint() {
			// Forbids a and its default negation from holding together.
			Set<LpLiteral> body = new LinkedHashSet<LpLiteral>(2);
			body.add(makeTransformedLiteral(forAtom.getPositiveLiteral(), false));
			body.add(makeTransformedLiteral(forAtom.getNegativeLiteral(), false));
			return new LpRule(null, body);
		}
		
	}
	
	/** Maps atoms to data for generating rejection rules. */
	private final Map<LpAtom, AtomInfo> atomData;
	
	/** Program size of the transformed program. */
	private int progCount;
	
	/** Encodes literals. */
	private final LpBuffer encoder;
		
	/*
	 * Constructor. 
	 */
	public DlpTransformer() {
		atomData = new HashMap<LpAtom, AtomInfo>();
		encoder = LpEncoder.getBuffer();
	}
	
	private AtomInfo getData(LpAtom atom) {
		AtomInfo result = atomData.get(atom);
		if (result == null) {
			result = new AtomInfo(atom);
			atomData.put(atom, result);
		}
		return result;
	}

	/**
	 * Transforms a grounded dynamic logic program into a transformed one.
	 * 
	 * @param dlp the program to be transformed
	 * @return a {@link TransformedDlp} object corresponding to the given
	 * dynamic logic program
	 */
	public TransformedDlp transform(DynamicLogicProgram dlp) {
		if (! dlp.isGround())
			throw new IllegalArgumentException("DlpTransformer only accepts grounded dynamic logic programs!");
		// Must be set before any AtomInfo is created, because each AtomInfo sizes its level arrays
		// with it.
		progCount = dlp.size();
		TransformedDlp result = new TransformedDlp();
		for (int i = 0; i < dlp.size(); ++i) {
			LogicProgram prog = dlp.get(i);
			// Levels are 1-based so that level 0 stays free for default rules.
			int level = i + 1;
			for (LpRule r : prog) {
				result.add(makeTransformedRule(r, level), TransDlpRuleType.REWRITTEN_RULE);
				LpLiteral head = r.getHead();
				if (head != null) {
					AtomInfo data = getData(head.getAtom());
					data.addOccurence(head.isPositive(), level);
				}
				for (LpLiteral l : r.getBody()) {
					// Any default-negated body atom needs a default rule.
					if (!l.isPositive()) {
						getData(l.getAtom()).setDefaultNeeded();
					}
				}
			}
		}
		// Second pass, which needs every atom's occurrences from all levels. Take a rule with head
		// a at level 3, where "not a" is a head at levels 1 and 2: it yields _rej(2, not a) :-
		// body. With no such head but a needed default, the target is level 0, and with neither no
		// rule is added.
		for (int i = 0; i < dlp.size(); ++i) {
			LogicProgram prog = dlp.get(i);
			int level = i + 1;
			for (LpRule r : prog) {
				LpLiteral head = r.getHead();
				if (head != null) {
					AtomInfo data = getData(head.getAtom());
					int introToLevel = data.getMaxLeqThan(!head.isPositive(), level);
					if (introToLevel > -1) 
						result.add(makeIntroRejection(r, introToLevel), TransDlpRuleType.INTRO_REJECTION);
				}
			}
		}
		for (AtomInfo data : atomData.values()) {
			data.addRulesTo(result);
		}
		// Clearing lets the transformer be reused, and progCount is overwritten on the next call.
		atomData.clear(); // reset for reuse
		return result;
	}
	
	/**
	 * Returns the <i>rewritten</i> rule corresponding to a rule which originally
	 * occurred in the <code>level</code>-th program.
	 * 
	 * @param origRule a rule from a program component of a dynamic logic program
	 * @param level the level of the program component in which the rule occured
	 * @return a new {@link LpRule} object corresponding to the rewritten counterpart
	 * of the given, original rule. 
	 */	
	private LpRule makeTransformedRule(LpRule origRule, int level) {
		LpLiteral origHead = origRule.getHead();
		LpLiteral head = makeTransformedLiteral(origHead, true);
		Set<LpLiteral> body = new LinkedHashSet<LpLiteral>();
		for (LpLiteral l : origRule.getBody()) {
			body.add(makeTransformedLiteral(l, true));
		}
		// The rewritten rule applies only while its head is not rejected at its own level.
		body.add(makeRejectionAtom(origHead, level).getNegativeLiteral());
		return new LpRule(head, body);
	}

	
	/**
	 * Returns the <i>introduction of rejection</i> rule corresponding to a rule
	 * for which the rejection of the rule has to start at a level higher than the
	 * original one.
	 * 
	 * @param origRule a rule from a program component of a dynamic logic program
	 * @param toLevel the level to which the rejection should be introduced
	 * @return a new {@link LpRule} object corresponding to the introduction
	 * of rejection rule described above
	 */
	private LpRule makeIntroRejection(LpRule origRule, int toLevel) {
		LpLiteral origHead = origRule.getHead();
		// Rejects the complement of the head, not the head itself.
		LpLiteral head = makeRejectionAtom(
				origHead.getAtom().getLiteral(!origHead.isPositive()), toLevel).getPositiveLiteral();
		Set<LpLiteral> body = new LinkedHashSet<LpLiteral>();
		for (LpLiteral l : origRule.getBody()) {
			body.add(makeTransformedLiteral(l, true));
		}
		return new LpRule(head, body);
	}

	/**
	 * Obtains the rewritten counterpart of an original literal appearing in a dynamic logic program.
	 * 
	 * @param origLit the literal from which the rewritten counterpart should be produced
	 * @param positive specifies whether or not the rewritten counterpart will be in positive form
	 * @return a new {@link LpLiteral} corresponding to the rewritten counterpart of the original
	 * literal 
	 */
	private LpLiteral makeTransformedLiteral(LpLiteral origLit, boolean positive) {
		if (origLit == null)
			return null;
		LpPredicate origPred = origLit.getPredicate();
		StringBuilder predName = new StringBuilder();
		// Example: not p(x) becomes _Np(x), while p(x) keeps its name. The positive argument only
		// sets the polarity of the result.
		predName.append(origLit.isPositive() ? "" : "_N");
		predName.append(origLit.getPredicate().getName());
		LpPredicate pred = LpPredicate.getInstance(
				predName.toString(), origPred.getArity());
		return LpAtom.getInstance(pred, origLit.getArguments()).getLiteral(positive);
	}
	
	/**
	 * Returns an atom representing the fact that a literal is rejected at the supplied program level.
	 * 
	 * @param lit the literal for which a rejection atom is created
	 * @param level the program level at which the rejection of the literal is
	 * considered in the generated atom
	 * @return a rejection atom corresponding to the two arguments passed in
	 */
	private LpAtom makeRejectionAtom(LpLiteral lit, int level) {
		// The literal is encoded into a string constant so it can serve as an argument. The level
		// comes first.
		LpConstant litConst = LpConstant.getInstance(encoder.asString(lit));
		LpPredicate rejPred = LpPredicate.getInstance("_rej", 2);
		List<LpTerm> args = new ArrayList<LpTerm>(2);
		args.add(LpConstant.getInstance(Integer.toString(level)));
		args.add(litConst);
		return LpAtom.getInstance(rejPred, args);
	}
	
}
