package lp.unit;

import java.util.ArrayList;

import lp.struct.LpAtom;

/**
 * The atoms of one stable model, in the order the solver gave them.
 */
public class StableModel extends ArrayList<LpAtom> {
}
