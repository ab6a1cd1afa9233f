package lp.trans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lp.struct.LpAtom;
import lp.struct.LpCompoundTerm;
import lp.struct.LpConstant;
import lp.struct.LpFunction;
import lp.struct.LpLiteral;
import lp.struct.LpPredicate;
import lp.struct.LpRule;
import lp.struct.LpTerm;
import lp.struct.LpVariable;
import lp.struct.util.LpBuffer;
import lp.struct.util.LpEncoder;
import lp.unit.DynamicLogicProgram;
import lp.unit.EvolpProgram;
import lp.unit.GeneralizedLogicProgram;
import lp.unit.LogicProgram;

/**
 * Transforms a given evolving logic program with variables into a
 * dynamic logic program. The grounding is delegated to an external
 * DLP grounding tool. We currently use Lparse.
 */
public class EvolpVarTransformer {
    
    /** Represents the logic program indexed by levels. */
    private final List<LogicProgram> programs = new ArrayList<LogicProgram>();
    
    /** Stores the logic programs of all events. */
    private List<LogicProgram> events = new ArrayList<LogicProgram>();
    
    /** The number of events. */
    private int eventCount = 0;
    
    /** We use the DLP grounder for grounding purposes. */
    private final DlpGrounder grounder = new DlpGrounder();
    
    /** Rewrites the rules of the original evolving logic program. */
    private final TransformationHelper helper = new TransformationHelper();
    
    /**
     * Default constructor.
     */
    public EvolpVarTransformer() {}
    
    /**
     * Sets the path to the Lparse executable, which is
     * delegated to the used grounding object.
     * @param lparsePath the path to lparse.
     */
    public void setLparsePath(String lparsePath) {
        grounder.setLparsePath(lparsePath);
    }
    
    /**
     * Transforms the given evolving logic program with variables.
     * @param evolp the evolving logic program that we wish to transform.        
     * @return the transformed ELP as a dynamic logic program.
     */
    public DynamicLogicProgram transform(EvolpProgram evolp) {
        
        // Set a fixed set of programs.
        programs.clear();
        // Unlike EvolpTransformer, programs grows by one entry per group. Index 0 is the base
        // program and index g holds the rules asserted in group g, which exist only after that
        // group has been ground.
        programs.add(evolp.getBaseProgram());
        events = evolp.getEvents();
        eventCount = events.size();
        
        // Initialise the transformed DLP.
        DynamicLogicProgram dlp = new DynamicLogicProgram();
        // One program per group index. Index g - 1 receives event g together with the rules
        // asserted in group g - 1.
        for (int group = 1; group <= eventCount; group++) {
            dlp.add(new GeneralizedLogicProgram());
        }
        
        // Assert rules one by one for each level and for each event.
        helper.reset();
        
        // The decoder is cleared once per call, not per group, so rule constants registered in any
        // group stay decodable.
        for (int group = 1; group <= eventCount; group++) {
            
            // Add rules from previous levels.
            for (int level = 0; level < group; level++) {
                LogicProgram current = dlp.get(level);
                for (LpRule r: programs.get(level)) {
                    // Base rules at level 0 get no guard. Rules asserted in group level are
                    // guarded by assertN followed by that level, the same name extracted below.
                    current.add(helper.transform(r, group, level));
                }
            }
            
            // Now add current event rules. For events, we do not need to
            // assert.
            LogicProgram current = dlp.get(group - 1);
            for (LpRule r: events.get(group - 1)) {
                current.add(helper.transform(r, group, 0));                
            }            
            
            // Ground the DLP unless it is already ground.
            if (!dlp.isGround()) {
                // Grounding happens inside the loop, because the assertions of this group only
                // become visible in the ground program and feed the next groups. The ground result
                // replaces dlp, so later groups add to it.
                dlp = grounder.ground(dlp);
            }
            
            // Create the new program and extract assertions.
            LogicProgram newProg = new GeneralizedLogicProgram();
            // Must match the head name that transform gives to assert/1 in this group, and the
            // guard built in TransformationHelper.transform.
            String assertName = "assertN" + group;
            for (int level = 0; level < group; level++) {
                for (LpRule r : dlp.get(level)) {
                    // Constraints have no head, so they assert nothing.
                    if (r.getHead() == null) {
                        continue;
                    }
                    LpPredicate headPred = r.getHead().getPredicate();
                    if (assertName.equals(headPred.getName())
                            && headPred.getArity() == 1) {
                        // After grounding, the argument must be a constant. decode returns the
                        // rule registered for an equal constant, or null if there is none.
                        newProg.add(helper.decode((LpConstant)
                                r.getHead().getArguments().get(0)));
                    }
                }
            }
            programs.add(newProg);
        }
        return dlp;
    }
    
    /**
     * A nested class for easier rule transformation.
     */
    private class TransformationHelper {
        
        /** Handler of string of the transformed rules. */
        private final LpBuffer encoder = LpEncoder.getBuffer();
        
        /** Maps encoded rule constants back to their original rules. */
        private final HashMap<LpConstant, LpRule> decoder =
                new HashMap<LpConstant, LpRule>();
        
        /**
         * Default constructor.
         */
        public TransformationHelper() {}
        
        /**
         * Resets this tranformation helper.
         */
        public void reset() {
            decoder.clear();
        }
        
        /**
         * Decodes the given rule constant.
         * @param encoded the rule constant we wish to decode.
         * @return the original rule of <code>encoded</code>, or
         *         <code>null</code> if it is unknown.
         */
        public LpRule decode(LpConstant encoded) {
            return decoder.get(encoded);
        }
        
        /**
         * Transforms a given rule <code>rule</code> at the given group.
         * @param rule the rule we want to transform.
         * @param group the replica group we compute. 
         * @param assertLevel indicates the level of <code>rule</code> if it
         *                    is an assertion. A zero indicates no assertion.
         * @return a transformed rule.
         */
        public LpRule transform(LpRule rule, int group, int assertLevel) {
            LpLiteral newHead = transform(rule.getHead(), group);
            Set<LpLiteral> body = rule.getBody();
            boolean assertion = (assertLevel > 0);
            int bodySize = (assertion) ? body.size() + 1 : body.size();
            Set<LpLiteral> newBody = new LinkedHashSet<LpLiteral>(bodySize);
            for (LpLiteral lit : body) {
                newBody.add(transform(lit, group));
            }
            if (assertion) {
                LpPredicate prevAssert = LpPredicate.getInstance(
                        "assertN" + Integer.toString(assertLevel), 1);
                LpConstant ruleConst =
                        LpConstant.getInstance(encoder.asString(rule));
                LpAtom assAtom = LpAtom.getInstance(prevAssert,
                        Collections.singletonList(ruleConst));
                newBody.add(assAtom.getPositiveLiteral());
            }
            return new LpRule(newHead, newBody); 
        }
        
        /**
         * Transforms a given literal such that it is unique for the given group.
         * This method reuses the same encoder as is used for rules.
         * @param lit the literal we want to transform.
         * @param group the group for which we transform. 
         * @return a transformed version.
         */
        private LpLiteral transform(LpLiteral lit, int group) {
            
            // Protect against bad input.
            if (lit == null) {
                return null;
            }
            
            // Create the new predicate.
            LpPredicate pred = lit.getPredicate();
            encoder.reset();
            encoder.append(pred);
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
            if (term instanceof LpVariable) {
                // Variables stay as they are so the grounder can instantiate them.
                return term;
            }
            if (term instanceof LpConstant) {
                return LpConstant.getInstance(encoder.asString(term));
            }
            else if (term instanceof LpRule) {
                LpConstant ruleConst = LpConstant.getInstance(encoder.asString(term));
                // Registered so that a ground assertion head can be mapped back to the rule it
                // asserts.
                decoder.put(ruleConst, (LpRule) term);
                return ruleConst;
            }
            
            // Construct an encoded function.
            LpCompoundTerm compound = (LpCompoundTerm) term;
            LpFunction newFun = LpFunction.getInstance(
                    encoder.asString(compound.getFunction()),
                    compound.getArguments());
            List<LpTerm> newArgs = transform(compound.getArguments());
            return LpCompoundTerm.getInstance(newFun, newArgs);
        }
    }
}
