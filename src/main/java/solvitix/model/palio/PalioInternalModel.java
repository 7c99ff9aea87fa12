package solvitix.model.palio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solvitix.model.inspection.Inspection;
import solvitix.model.inspection.InspectionResult;
import solvitix.model.palio.element.PalioModelBraceBlock;
import solvitix.model.palio.inspection.PalioInspection;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

/**
 * The model of a whole Palio object: its elements, the parser's tree and errors, and the findings of each inspection
 * (those of the semantic check under the key null).
 */
public class PalioInternalModel extends PalioModelBraceBlock
{
    private final Map<PalioInspection, InspectionResult> inspectionResults = new HashMap<PalioInspection, InspectionResult>();
    private CommonTree debugTree;
    private List<RecognitionException> errorList;

    public PalioInternalModel(int start, int end)
    {
        super(start, end);
    }

    public void setDebugTree(CommonTree debugTree)
    {
        this.debugTree = debugTree;
    }

    public void setErrorList(List<RecognitionException> errorList)
    {
        this.errorList = errorList;
    }

    public void putInspectionResult(PalioInspection inspection, InspectionResult result)
    {
        inspectionResults.put(inspection, result);
    }

    public boolean isInspectionResultContainsKey(Inspection inspection)
    {
        return inspectionResults.containsKey(inspection);
    }

    public InspectionResult getInspectionResult(Inspection inspection)
    {
        return inspectionResults.get(inspection);
    }

    public Set<Map.Entry<PalioInspection, InspectionResult>> getInspectionResultsEntrySet()
    {
        return inspectionResults.entrySet();
    }
}
