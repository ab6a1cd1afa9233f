package lp.trans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lp.struct.LpAtom;
import lp.struct.LpCompoundTerm;
import lp.struct.LpConstant;
import lp.struct.LpFunction;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpTerm;
import lp.struct.util.LpBuffer;
import lp.struct.util.LpEncoder;
import lp.unit.EvolpProgram;
import lp.unit.GeneralizedLogicProgram;
import lp.unit.LogicProgram;
import lp.unit.TransEvolpRuleType;
import lp.unit.TransformedEvolp;

/**
 * Converts a grounded, evolving logic program into an out-ready transormed
 * ALP with stable negation, based on an update-rejection semantics for
 * evolving logic programs.
 */
public class EvolpTransformer {
    
    /** Logic programs indexed by levels (levels go from one on). */
    private final List<LogicProgram> programs = new ArrayList<LogicProgram>();
    
    /** The sequence of events that affect program changes. */
    private List<LogicProgram> events = new ArrayList<LogicProgram>();
    
    /** Rewrites the rules of the original evolving logic program. */
    private final TransformationHelper helper = new TransformationHelper();
    
    /** Stores information on the appearance of each fact atom. */
    private final Map<LpAtom, AtomAppearance> appearances =
        new HashMap<LpAtom, AtomAppearance>();
    
    /** The number of events. */
    private int eventCount = 0;
    
    /**
     * Default constructor.
     */
    public EvolpTransformer() {}
    
    /**
     * Retrieves the data object for the specified fact atom. If there is no
     * data object for this atom (e.g. because this is the first appearance),
     * a new data object is created and stored.
     * @param atom the atom for which the data object should be retrieved.
     * @return the data object for the given atom.
     */
    private AtomAppearance getData(LpAtom atom) {
        AtomAppearance result = appearances.get(atom);
        if (result == null) {
            result = new AtomAppearance(atom);
            appearances.put(atom, result);
        }
        return result;
    }
    
    /**
     * Applies the evolving logic program transformation on the given program.
     * @param evolp the evolving logic program we want to transform.
     * @return a transformed program.
     */
    public TransformedEvolp transform(EvolpProgram evolp) {
        // Only ground input is accepted. Terms are rewritten as constants and compound terms only,
        // so a variable would fail the cast in the term transformation.
        if (!evolp.isGround()) {
            throw new IllegalArgumentException("Only grounded evolving logic "
                    + "programs are accepted!");
        }
        
        // Initialise programs and compute the number of events.
        programs.clear();
        // Index i of programs holds level i + 1. The base program is level 1, and the empty
        // programs added below receive asserted rules for levels 2 to eventCount. With no events,
        // every loop is skipped and the result is empty.
        programs.add(evolp.getBaseProgram());
        events = evolp.getEvents();
        eventCount = events.size();
        for (int i = 1; i < eventCount; i++) {
            programs.add(new GeneralizedLogicProgram());
        }
        
        // Get all assertions. We extract the assertions
        // from the base program and all events. Always start at level 1.
        for (LpRule r: programs.get(0)) {
            // Base rules start at level 1 as non-event rules, so an assertion among them reaches
            // every later level.
            extractAssertions(r, 1, false);
        }
        // Event i is level i + 1. Assertions must be spread before appearances are collected
        // below, so that asserted rules also get their head and body levels recorded.
        for (int i = 0; i < eventCount; i++) {
            for (LpRule r : events.get(i)) {
                extractAssertions(r, i + 1, true);
            }
        }
        
        // Retrieves the rule appearance information.
        for (int i = 0; i < eventCount; i++) {
            // This runs level by level, with program rules before event rules. Each level list in
            // AtomAppearance therefore receives its levels in non-decreasing order, and
            // outputRejections depends on that order.
            for (LpRule r: programs.get(i)) {
                extractAppearance(r, i + 1, false);
            }
            for (LpRule r : events.get(i)) {
                extractAppearance(r, i + 1, true);
            }
        }
        
        // Build each replica: Start with the rewritten program rules. Then we
        // add the assertable rules, as well as the intro-rejection rules.
        // After that, we simply include default assumptions, constraints and
        // propagation rules. Note that we have to do things per group to
        // ensure the E-answer set semantics.
        TransformedEvolp result = new TransformedEvolp();
        // Group g is the replica for event g. It holds the base rules at level 1, the rules of
        // event g at level g, and the asserted rules of levels 2 to g, all renamed for group g.
        for (int group = 1; group <= eventCount; group++) {
            
            // Add the transformed program part. We also include intro-rejection
            // rules for the non-event part of the same level.
            for (LpRule r : programs.get(0)) {
                result.add(helper.transform(r, group, false, 1), group,
                        TransEvolpRuleType.REWRITTEN_PROGRAM_RULE);
                outputRejection(result, r, group, 1, false);
            }
            
            // Add the transformed event part.
            for (LpRule r : events.get(group - 1)) {
                // Event rules get no assertion guard. Their level is the group itself, so only a
                // rejection introduced at the current level blocks them.
                result.add(helper.transform(r, group, false, group), group,
                        TransEvolpRuleType.REWRITTEN_EVENT_RULE);
                outputRejection(result, r, group, group, false);
            }
            
            // Add assertable rules for each applicable assertion level.
            for (int level = 2; level <= group; level++) {
                // At this point programs.get(level - 1) holds only asserted rules, because every
                // index above 0 starts empty. Each of these rules is guarded by the assertion of
                // the previous level.
                for (LpRule r : programs.get(level - 1)) {
                    result.add(helper.transform(r, group, true, level), group,
                            TransEvolpRuleType.ASSERTABLE_RULE);
                    outputRejection(result, r, group, level, true);
                }
            }
        }
        // Defaults, rejection propagation and constraints need the complete appearance data of an
        // atom across all levels. They are therefore emitted only after every group is built.
        for (AtomAppearance appear : appearances.values()) {
            appear.addRulesTo(result);
        }
        // Cleared so the transformer can be reused. AtomAppearance objects size their level arrays
        // by the eventCount of this call and must not carry over into the next one.
        appearances.clear();
        return result;
    }
    
    /**
     * Checks whether the given rule of the given per event level is an
     * assertion and if so, repeatedly adds this assertion to all applicable
     * subsequent levels.
     * @param startRule the rule that we use as input.
     * @param startLevel the event level of the given input rule.
     * @param eventRule indicates whether the input rule came from an event
     *                  factor.
     */
    private void extractAssertions(LpRule startRule, int startLevel,
                                   boolean eventRule) {
        // Cursor variables.
        LpRule rule = startRule;
        boolean event = eventRule;
        int level = startLevel;
        
        // Loop variables.
        boolean cont = true;
        
        // Continue until the maximal level.
        while (level < eventCount && cont) {
            
            // Retrieve the predicate name and arity.
            LpLiteral headLiteral = rule.getHead();
            LpAtom headAtom = headLiteral.getAtom();
            LpPredicate headPredicate = headAtom.getPredicate();
            
            // Is this an assertion?
            cont = headLiteral.isPositive()
                   && headPredicate.getArity() == 1
                   && "assert".equals(headPredicate.getName());
            
            // If so, add it to the next level(s) and inspect the new rule.
            // An assertion given in an event only goes to the next level;
            // otherwise it is added to every subsequent level.
            if (cont) {
                // The single argument of assert/1 must be an LpRule; any other term throws
                // ClassCastException. The loop then continues on this rule, so a nested assertion
                // is spread one level further.
                rule = (LpRule) headAtom.getArguments().get(0);
                // Example with eventCount 4: an event assertion at level 2 puts its rule only at
                // level 3, while a program assertion at level 2 puts it at levels 3 and 4. After
                // one step the rule counts as a program rule, so a nested assertion spreads to all
                // later levels.
                if (event) {
                    programs.get(level).add(rule);
                    event = false;
                }
                else {
                    for (int i = level; i < eventCount; i++) {
                        programs.get(i).add(rule);
                    }                    
                }
                level++;
            }
        }
    }
    
    /**
     * Extracts and stores neccessary information on fact atom appearence
     * for a given rule of a given per event level.
     * @param r the rule we want to inspect.
     * @param level the level of the rule we inspect.
     * @param eventRule indicates whether this is an event rule.
     */
    private void extractAppearance(LpRule r, int level, boolean eventRule) {
        // Extract negated body literals.
        for (LpLiteral l : r.getBody()) {
            // Only negated body atoms are recorded here, because they decide where a default
            // assumption for the atom is needed.
            if (!l.isPositive()) {
                getData(l.getAtom()).addNegativeBodyAppearance(level,
                        eventRule);
            }
        }
        
        // Extract head literal.
        LpLiteral l = r.getHead();
        // Every rule must have a head, since getAtom is called on it without a check.
        getData(l.getAtom()).addHeadAppearance(level,
                eventRule, l.isPositive());
    }
    
    /**
     * Outputs a possible intro rejection rule for the given rule.
     * @param result the transformed evolp as generated at this moment.
     * @param r the rule we consider.
     * @param group the group we output these rules into.
     * @param level the level of <code>r</code>.
     * @param assertion indicates whether <code>r</code> is an assertion.
     */
    private void outputRejection(TransformedEvolp result, LpRule r, int group,
                                 int level, boolean assertion) {
        LpLiteral head = r.getHead();
        // The entry always exists, because extractAppearance has recorded the head of every rule
        // passed here. A result of -1 means there is nothing of opposite polarity to reject, and 0
        // means the default assumption is rejected.
        int oppositeLevel = appearances.get(head.getAtom()).nextOppositeLevel(
                group, level, head.isPositive());
        if (oppositeLevel > -1) {
            result.add(helper.makeIntroRejection(r, group, level,
                    oppositeLevel, assertion),
                    group, TransEvolpRuleType.INTRO_REJECTION);
        }        
    }
    
    /**
     * A nested class for easier rule transformation.
     */
    private class TransformationHelper {
        
        /** Write the text representing a non-assertable atom here. */
        private final LpBuffer encoder = LpEncoder.getBuffer();
        
        /**
         * Default constructor.
         */
        public TransformationHelper() {}
        
        /**
         * Transforms a given rule for replica <i>i</i>. Use value
         * <code>eventCount</code> to compute replica <i>i</i>.
         * @param rule the rule we want to transform.
         * @param group the replica group we compute. 
         * @param assertion indicates whether <code>rule</code> is an
         *                  assertion.
         * @param level indicates the level of <code>rule</code> if it
         *               is an assertion.
         * @return a transformed rule.
         */
        public LpRule transform(LpRule rule, int group, boolean assertion,
                                int level) {
            LpLiteral head = rule.getHead();
            // The head and every body literal become positive literals whose predicate name
            // carries the polarity and the group. This keeps p in group 2 and p in group 3 apart.
            LpLiteral newHead = transform(head, group, true);
            Set<LpLiteral> body = rule.getBody();
            int bodySize = (assertion) ? body.size() + 2 : body.size() + 1;
            Set<LpLiteral> newBody = new LinkedHashSet<LpLiteral>(bodySize);
            for (LpLiteral lit : body) {
                newBody.add(transform(lit, group, true));
            }
            if (assertion) {
                newBody.add(makeAssertionLiteral(rule, level));
            }
            // The last body literal blocks the rule once its head is rejected at the rule's own
            // level. For example, an asserted rule of level 3 is blocked by _rej(3, head).
            newBody.add(makeRejectionAtom(head, group, level).getNegativeLiteral());
            return new LpRule(newHead, newBody); 
        }
        
        /**
         * Transforms a non-assertable literal for replica <i>i</i>.
         * @param lit the literal we wish to transform.
         * @param group the replica group we compute.
         * @param positive indicates whether our output is positive.
         * @return a transformed literal where <code>positive</code> is true.
         */
        private LpLiteral transform(LpLiteral lit, int group, boolean positive) {
            // Protect against bad input.
            if (lit == null) {
                return null;
            }
            
            // Create the new predicate.
            LpPredicate pred = lit.getPredicate();
            // The buffer is shared by every helper method. It is reset first and read into the new
            // predicate before the arguments are transformed.
            encoder.reset();
            // A negative literal gets the _N prefix, which turns not p into a positive literal of
            // a separate predicate. The polarity of the output is set by the positive argument
            // alone.
            encoder.append(lit.isPositive() ? "" : "_N");
            encoder.append(pred);
            encoder.append('N').append(Integer.toString(group));
            LpPredicate newPred = LpPredicate.getInstance(encoder.toString(),
                    pred.getArity());
            
            // Transform the arguments.
            List<LpTerm> newArgs = transform(lit.getArguments());

            // Package up the pieces and output. 
            return LpAtom.getInstance(newPred, newArgs)
                         .getLiteral(positive);
        }
        
        /**
         * Transforms a literal, but simply adds the group specifier. Is
         * used for generating rejection atoms.
         * @param lit the literal we wish to transform.
         * @param group the group we take as input.
         */
        private LpLiteral transformPlain(LpLiteral lit, int group) {
            // Protect against bad input.
            if (lit == null) {
                return null;
            }
            
            // Create the new predicate.
            LpPredicate pred = lit.getPredicate();
            // Unlike transform, the polarity stays on the literal and the name carries only the
            // group suffix.
            encoder.reset();
            encoder.append(pred.getName());
            encoder.append('N').append(Integer.toString(group));
            LpPredicate newPred = LpPredicate.getInstance(encoder.toString(),
                    pred.getArity());
            
            // Transform the arguments.
            List<LpTerm> newArgs = transform(lit.getArguments());

            // Package up the pieces and output. 
            return LpAtom.getInstance(newPred, newArgs)
                         .getLiteral(lit.isPositive());            
        }
        
        /**
         * Transforms a list of terms one by one. Leaves the order intact.
         * @param args the arguments we wish to transform.
         * @return a transformed list of arguments.
         */
        private List<LpTerm> transform(List<LpTerm> args) {
            List<LpTerm> newArgs = new ArrayList<LpTerm>(args.size());
            for (LpTerm term : args) {
                newArgs.add(transform(term));
            }
            return newArgs;
        }
        
        /**
         * Transforms a given term.
         * @param term the term we wish to transform.
         * @return a transformed term.
         */
        private LpTerm transform(LpTerm term) {
            // Constants and quoted rules both become encoded constants. Keep this encoding
            // identical to makeAssertionLiteral, whose guard must equal the constant produced here
            // for the argument of an assert head.
            if (term instanceof LpConstant) {
                return LpConstant.getInstance(encoder.asString(term));
            }
            else if (term instanceof LpRule) {
                return LpConstant.getInstance(encoder.asString(term));
            }
            
            // Construct an encoded function.
            LpCompoundTerm compound = (LpCompoundTerm) term;
            LpFunction newFun = LpFunction.getInstance(
                    encoder.asString(compound.getFunction()),
                    compound.getArguments());
            List<LpTerm> newArgs = transform(compound.getArguments());
            return LpCompoundTerm.getInstance(newFun, newArgs);
        }
        
        /**
         * Generates the assertion literal for a given rule at a given level.
         * For instance, to assume the assertion <code>r</code> for level i,
         * we use the literal <code>assertNi-1(r)</code>.
         * @param rule the rule we wish to assert.
         * @param level the level we wish to apply it on.
         * @return a positive assertion literal.
         */
        private LpLiteral makeAssertionLiteral(LpRule rule, int level) {
            // A rule asserted for level i is guarded by the assertion atom of level i - 1, e.g.
            // level 3 gives assertN2.
            LpPredicate prevAssert = LpPredicate.getInstance("assertN"
                    + Integer.toString(level - 1), 1);
            LpConstant ruleConst =
                    LpConstant.getInstance(encoder.asString(rule));
            LpAtom assAtom = LpAtom.getInstance(prevAssert,
                    Collections.singletonList(ruleConst));
            return assAtom.getPositiveLiteral();
            
        }
        
        /**
         * Generates a rejection atom for a given replica and literal.
         * For instance <code>_rej(3,Litij)</code>.
         * @param lit the literal to reject, not transformed!
         * @param group the group.
         * @param i the rejection level.
         * @return a rejection atom.
         */
        private LpAtom makeRejectionAtom(LpLiteral lit, int group, int i) {
            // The literal keeps its polarity inside the encoded constant, so the rejections of p
            // and of its negation are different atoms.
            LpLiteral transLit = transformPlain(lit, group);
            LpConstant litConst = LpConstant.getInstance(
                    encoder.asString(transLit));
            LpPredicate rejPred = LpPredicate.getInstance("_rej", 2);
            List<LpTerm> args = new ArrayList<LpTerm>(2);
            // Level 0 stands for the default assumption; rule levels start at 1.
            args.add(LpConstant.getInstance(Integer.toString(i)));
            args.add(litConst);
            return LpAtom.getInstance(rejPred, args);
        }
        
        /**
         * Generates the intro rejection rule for a given rule. Note that this
         * rule assumes that <code>rule</code> is NOT rewritten.
         * @param rule the rule we should generate a new intro rule for.
         * @param group the Group.
         * @param fromLevel the level where <code>rule</code> lives in.
         * @param toLevel the target rejection level.
         * @param assertion indicates whether <code>rule</code> is an assertion.
         * @return an intro rejection rule.
         */
        private LpRule makeIntroRejection(LpRule rule, int group,
                int fromLevel, int toLevel, boolean assertion) {
            
            // Generate the head of the rejection rule.
            LpLiteral head = rule.getHead();
            // A rule with head L rejects the complement of L at toLevel. Its body is the original
            // body, plus the assertion guard for asserted rules, without the rule's own rejection
            // literal.
            LpLiteral newHead =
                    makeRejectionAtom(head.getAtom()
                    .getLiteral(!head.isPositive()), group, toLevel)
                    .getPositiveLiteral();
            
            // Generate the body.
            Set<LpLiteral> newBody = new LinkedHashSet<LpLiteral>();
            for (LpLiteral lit : rule.getBody()) {
                newBody.add(transform(lit, group, true));
            }
            if (assertion) {
                newBody.add(makeAssertionLiteral(rule, fromLevel));
            }
            
            // Package up the final result.
            return new LpRule(newHead, newBody);
        }
        
        /**
         * Generates a propagation rejection rule for
         * <code>lit</code> at the given replica <code>group</code>
         * with target level <i>i</i>.
         * @param lit the literal to reject.
         * @param group the replica we compute.
         * @param fromLevel the src rejection level.
         * @param toLevel the target rejection level.
         * @return a rejection rule.
         */
        private LpRule makePropagationRejection(LpLiteral lit, int group,
                int fromLevel, int toLevel) {
            // Chains a rejection from a higher level down to a lower one. For example, from 3 to 1
            // means _rej(1, L) holds whenever _rej(3, L) holds.
            LpLiteral head = makeRejectionAtom(lit, group, toLevel)
                                            .getPositiveLiteral();
            Set<LpLiteral> body = Collections.singleton(
                    makeRejectionAtom(lit, group, fromLevel)
                                            .getPositiveLiteral());
            return new LpRule(head, body);
        }
        
        /**
         * Generates the default assumption for a given atom.
         * @param atom the atom we generate a default assumption for.
         * @param group the group we compute.
         */
        private LpRule makeDefaultAssumption(LpAtom atom, int group) {
            // The default not a holds in this group unless it is rejected at level 0, the level
            // reserved for defaults.
            LpLiteral origLit = atom.getNegativeLiteral(); 
            LpLiteral head = transform(origLit, group, true);
            Set<LpLiteral> body = Collections.singleton(
                    makeRejectionAtom(origLit, group, 0).getNegativeLiteral());
            return new LpRule(head, body);
        }
        
        /**
         * Generates a totality constraint for <code>atom</code>.
         * @param atom the atom for which we make the totality constraint.
         * @param group the group we compute.
         * @return a totality constraint for <code>atom</code>.
         */
        private LpRule makeTotalityConstraint(LpAtom atom, int group) {
            Set<LpLiteral> body = new LinkedHashSet<LpLiteral>(2);
            // Both literals are added negated, so the rule forbids that neither a nor its negation
            // holds. The rule has no head and serves as a constraint.
            body.add(transform(atom.getPositiveLiteral(), group, false));
            body.add(transform(atom.getNegativeLiteral(), group, false));
            return new LpRule(null, body);
        }
    }
    
    /**
     * A nested helper class for determining details of atom appearance
     * per level. We also determine whether or not default assumptions,
     * constraints and propagations are required.
     */
    private class AtomAppearance {
        
        /** The atom for which we store the appearance. */
        private final LpAtom forAtom;
        
        /** Positive rule head appearances outside of events. */
        private final IntArrayWrapper posProgRuleHead;
        
        /** Negative rule head appearances outside of events. */
        private final IntArrayWrapper negProgRuleHead;
        
        /** Positive rule head appearances in events. */
        private final IntArrayWrapper posEventRuleHead;
        
        /** Negative rule head appearances in events. */
        private final IntArrayWrapper negEventRuleHead;
        
        /** Defaults must be assumed from this group onwards. */
        private int defFromGroup;
        
        /**
         * An integer array storing the levels where defaults occur
         * in events.
         */
        private final IntArrayWrapper defInGroup;
        
        /**
         * Creates a new data object for the given <code>atom</code>.
         */
        public AtomAppearance(LpAtom forAtom) {
            this.forAtom = forAtom;
            // eventCount + 1 lies beyond the last group and means no program rule requires a
            // default yet. The arrays are sized by eventCount, so this object belongs to one
            // transform call.
            defFromGroup = eventCount + 1;
            defInGroup = new IntArrayWrapper(eventCount);
            posProgRuleHead = new IntArrayWrapper(eventCount);
            negProgRuleHead = new IntArrayWrapper(eventCount);
            posEventRuleHead = new IntArrayWrapper(eventCount);
            negEventRuleHead = new IntArrayWrapper(eventCount);
        }
        
        /**
         * Adds the negative body literal appearance to this atom.
         */
        public void addNegativeBodyAppearance(int level, boolean eventRule) {
            if (eventRule) {
                // Event rules exist only in their own group, so an event occurrence affects that
                // group alone. Program rules persist into every later group, so the lowest such
                // level is kept.
                defInGroup.add(level);
            }
            else if (defFromGroup > level) {
                defFromGroup = level; 
            }
        }
        
        /**
         * Adds the rule head appearance to this fact atom.
         */
        public void addHeadAppearance(int level,
                                      boolean eventRule,
                                      boolean isPositive) {
            IntArrayWrapper target = (eventRule)
                    ? ((isPositive) ? posEventRuleHead : negEventRuleHead)
                    : ((isPositive) ? posProgRuleHead : negProgRuleHead);
            target.add(level);
        }
        
        /**
         * Tries to find the next opposite level for <code>group</code>
         * and <code>level</code>.
         * @param group the group we consider.
         * @param level the current level in <code>group</code> we consider.
         * @param positive indicates whether the current literal is positive.
         * @return the highest opposite level not above <code>level</code>
         *         (0 for a default assumption). If there is no such level,
         *         then this method returns -1.
         */
        public int nextOppositeLevel(int group, int level, boolean positive) {
            // Easy case, we use the program negative term apperance,
            // if any. Do not forget to add and check for constraints.
            if (positive) {
                
                // If we are responsible for rejecting a fact of the current
                // event specification, this is the highest possible value we
                // can encounter.
                if (group == level && negEventRuleHead.contains(level)) {
                    // An event rule of this group sits at the highest level there is, so it takes
                    // precedence over any program rule.
                    return level;
                }
                
                // Retrieve the next highest level, if any.
                int max = negProgRuleHead.getMaxLeqThan(level);
                
                // If this atom does not occur anywhere else, we have to check
                // for default assumption. In this case, we certainly need to
                // return 0 (in case of constraints and totality will deal with
                // that).
                if (max == -1 && hasDefaultInGroup(group)) {
                    // There is no negative head at or below this level, but a default applies, so
                    // the default is rejected at level 0. When a negative head is found instead,
                    // its level is returned, and outputRejections links it down to 0 when a
                    // default applies.
                    return 0;
                }
                return max;
            }
            
            // Slightly harder case, we use the program positive atom
            // occurance, if any. Constraints are no problem.
            else {
                
                // This is the highest level for the respective literal.
                if (group == level && posEventRuleHead.contains(level)) {
                    return level;
                }
                // A negative literal has no default to reject, so only positive heads count. The
                // result is -1 if there are none.
                return posProgRuleHead.getMaxLeqThan(level);
            }
        }
        
        /**
         * Tries to add the necessary constraints for the given atom.
         */
        public void addRulesTo(TransformedEvolp prog) {
            outputDefaults(prog);
            outputRejections(prog);
            outputConstraints(prog);
        }
        
        /**
         * Determines whether or not this fact has a constraint
         * for <code>group</code>.
         * @param group the group where we want to find the constraint.
         * @return <code>true</code> if and only if this fact got
         *         a constraint in this <code>group</code>.
         */
        private boolean hasConstraintInGroup(int group) {
            
            // Determine the presence of a constraints.
            boolean result = false;
            // Program rules of earlier levels persist into this group, so both polarities at one
            // such level form a conflict. Events of earlier groups do not persist and are not
            // counted.
            for (int i = 1; i < group; i++) {
                if (posProgRuleHead.contains(i) &&
                        negProgRuleHead.contains(i)) {
                    result = true;
                    break;
                }
            }
            // At the group's own level, event heads count as well.
            if ((posProgRuleHead.contains(group)
                    || posEventRuleHead.contains(group)) 
                    && (negProgRuleHead.contains(group)
                            || negEventRuleHead.contains(group))) {
                result = true;
            }
            return result;
        }
        
        /**
         * Determines whether or not this fact has a defauilt assumption
         * for <code>group</code>.
         * @param group the group we consider.
         * @return <code>true</code> if and only if the fact for this atom
         *         was made default in a previous event than this one
         *         or if it was made default in the same event.
         */
        private boolean hasDefaultInGroup(int group) {
            // Once a program rule has a negated body occurrence at or below this group, the
            // default is needed here and in every later group.
            if (group >= defFromGroup) {
                return true;
            }
            return defInGroup.contains(group) || hasConstraintInGroup(group);
        }
        
        /**
         * Outputs the possible default assumption rules for this atom.
         * This method will enforce a default assumption for each group
         * that may contain a constraint.
         * @param prog the program
         */
        private void outputDefaults(TransformedEvolp prog) {
            for (int group = 1; group <= eventCount; group++) {
                
                // Compute the presence of a default assumption.
                // If there is a constraint, we also need a default since the
                // constraint violator may always rewrite.
                if (hasDefaultInGroup(group) || hasConstraintInGroup(group)) {
                    prog.add(helper.makeDefaultAssumption(forAtom, group),
                             group, TransEvolpRuleType.DEFAULT_RULE);
                }
            }
        }
        
        /**
         * Outputs the possible constraints for this atom.
         * @param prog the program where the rules should be added.
         */
        private void outputConstraints(TransformedEvolp prog) {
            for (int group = 1; group <= eventCount; group++) {
                if (hasConstraintInGroup(group)) {
                    prog.add(helper.makeTotalityConstraint(forAtom, group), 
                             group, TransEvolpRuleType.CONSTRAINT);
                }
            }
        }
        
        /**
         * Determines the intro and propagation rejections.
         * @param prog the program to which we always can add our rules.
         */
        private void outputRejections(TransformedEvolp prog) {
            int fromLevel, maxPos, maxNeg,  toLevel;
            // For each group, maxPos and maxNeg are the highest levels, up to the group, where
            // each polarity heads a rule. An event head counts as the group itself, and the value
            // is -1 when there is none.
            for (int group = 1; group <= eventCount; group++) {
                
                // Generate services. First we treat the positive variant.
                // In case of constraints, we have to consider them as well.
                // Rewritting is no solution, since we may need to reject
                // e.g. due to interaction with assertions. Note that event
                // rules are rewritten by definition and hence cannot make a
                // literal true without rejected it.
                boolean posEvent = posEventRuleHead.contains(group);
                boolean negEvent = negEventRuleHead.contains(group);
                boolean hasDefault = hasDefaultInGroup(group);
                maxPos = (posEvent) ?
                         group : posProgRuleHead.getMaxLeqThan(group);
                maxNeg = (negEvent) ?
                         group : negProgRuleHead.getMaxLeqThan(group);
                int i = 0;
                LpRule rule;
                
                // Consider the positive case.
                if (!posProgRuleHead.isEmpty()) {
                    toLevel = posProgRuleHead.get(i++);
                    while (i < posProgRuleHead.length()) {
                        
                        // Only add services when higher up there are
                        // negative rejections.
                        fromLevel = posProgRuleHead.get(i);
                        if (fromLevel > maxNeg) {
                            break;
                        }
                        rule = helper.makePropagationRejection(
                                        forAtom.getPositiveLiteral(),
                                        group, fromLevel, toLevel);
                        prog.add(rule, group,
                                        TransEvolpRuleType.PROPAGATION_REJECTION);
                        i++;
                        toLevel = fromLevel;
                    }
                    
                    // If the final level of a source rejection is not the
                    // current group, we also need to apply service rules
                    // from it to the current group.
                    if (posEvent && (toLevel < group)) {
                        rule = helper.makePropagationRejection(
                                forAtom.getPositiveLiteral(),
                                                group, group, toLevel);
                        prog.add(rule, group,
                                        TransEvolpRuleType.PROPAGATION_REJECTION);                        
                    }
                }
                
                // Consider the negative case.
                if (!negProgRuleHead.isEmpty()) {
                    
                    // If there are positive intro-rejections, we have to
                    // initalise the target with a possible default of
                    // this literal. We cannot do that with rewritten rules
                    // in an event since coherence only make them available
                    // in the same level and hence do not cause a cascade.
                    if (hasDefault) {
                        // With a default, the chain starts at level 0, so a rejection at the first
                        // negative level also rejects the default. Example: levels 2 and 5 with
                        // maxPos 5 give _rej(0, not a) :- _rej(2, not a) and _rej(2, not a) :-
                        // _rej(5, not a).
                        toLevel = 0;
                        i = 0;
                    }
                    
                    // Start at the first negative head level.
                    else {
                        toLevel = negProgRuleHead.get(0);
                        i = 1;
                    }
                    while (i < negProgRuleHead.length()) {
                        
                        // Again test against the first negative
                        // intro-rejection we encounter.
                        fromLevel = negProgRuleHead.get(i);
                        if (fromLevel > maxPos) {
                            break;
                        }
                        rule = helper.makePropagationRejection(
                                forAtom.getNegativeLiteral(),
                                                group, fromLevel, toLevel);
                        prog.add(rule, group,
                                TransEvolpRuleType.PROPAGATION_REJECTION);                        
                        i++;
                        toLevel = fromLevel;
                    }
                    
                    // Apply the propagation service for the current level.
                    if (negEvent && (toLevel < group)) {
                        rule = helper.makePropagationRejection(
                                forAtom.getNegativeLiteral(),
                                                group, group, toLevel);
                        prog.add(rule, group,
                                  TransEvolpRuleType.PROPAGATION_REJECTION);                        
                    }
                }
                else if (negEvent && hasDefault) {
                    // There are no negative program heads, but there is an event head of this
                    // group and a default applies, so the group level is linked straight to 0.
                    rule = helper.makePropagationRejection(
                            forAtom.getNegativeLiteral(),
                                                group, group, 0);
                    prog.add(rule, group,
                                    TransEvolpRuleType.PROPAGATION_REJECTION);                        
                }
            }
        }
    }
}
