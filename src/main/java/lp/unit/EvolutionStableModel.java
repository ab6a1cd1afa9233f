package lp.unit;

import java.util.ArrayList;

/**
 * An evolution stable model: one stable model per event.
 */
public class EvolutionStableModel extends ArrayList<StableModel> {
}
