package solvitix.model.palio.inspection;

import solvitix.model.inspection.Inspection;

/**
 * An inspection of Palio models.
 */
public interface PalioInspection extends Inspection {
}
