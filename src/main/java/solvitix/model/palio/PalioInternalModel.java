/*
 * Root of a Palio object's model: a brace block spanning the whole source that also holds the
 * parser's debug tree, its error list and each inspection's result. It also answers which local
 * variables are set before an offset. For that it walks the element tree and recognizes the
 * assignment and setParam forms that set a local variable.
 */
package solvitix.model.palio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import solvitix.model.inspection.Inspection;
import solvitix.model.inspection.InspectionResult;
import solvitix.model.palio.element.PalioModelBraceBlock;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.element.superPalio.SuperPalioModelAssignment;
import solvitix.model.palio.inspection.PalioInspection;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;

/**
 * The model of a whole Palio object: its elements, the parser's tree and errors, and the findings of each inspection
 * (those of the semantic check under the key null).
 */
public class PalioInternalModel extends PalioModelBraceBlock
{
    /**
     * HashMap accepts the null key used for the semantic check; putting again for the same
     * inspection replaces its earlier result.
     */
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

    /**
     * @return the names (with '@') of the local variables set before the offset
     */
    public Iterable<String> getLocalVariables(int offset)
    {
        // The TreeSet sorts the names and drops duplicates, so a variable set twice is listed
        // once.
        Set<String> names = new TreeSet<String>();
        collectLocalVariables(this, offset, names);
        return names;
    }

    private static void collectLocalVariables(PalioModelElement element, int offset, Set<String> names)
    {
        for (PalioModelElement child : element.getChildren())
        {
            String name = getSetLocalVariable(child);
            // A setter counts only if it ends at or before the offset. For example, with offset
            // 20, ${ @a = 1 } spanning 5..15 counts, while one spanning 15..25 does not.
            if (name != null && child.getElementEnd() <= offset)
                names.add(name);
            // Descends into any child that starts before the offset, even one still open there, so
            // setters nested in the block around the offset are found. Children starting at or
            // after it are skipped along with their subtrees.
            if (child.getElementStart() < offset)
                collectLocalVariables(child, offset, names);
        }
    }

    /**
     * @return the local variable that the element sets, by $palio.setParam('@name', value), $palio.setLocalParam(...)
     * or ${ @name = value }; null when it sets none
     */
    public static String getSetLocalVariable(PalioModelElement element)
    {
        if (element instanceof SuperPalioModelAssignment)
        {
            PalioModelExpression left = ((SuperPalioModelAssignment) element).getLeftSide();
            // Only an assignment whose left side is a local variable counts.
            return left instanceof PalioModelLocalVariable ? left.getName() : null;
        }
        // A call counts only with exactly two arguments, the first being a literal constant.
        if (element instanceof PalioModelMethod && ((PalioModelMethod) element).getParameters().size() == 2
            && ((PalioModelMethod) element).getParameters().get(0) instanceof PalioModelConstant)
        {
            String function = ((PalioModelMethod) element).getInternalName();
            Object value = ((PalioModelConstant) ((PalioModelMethod) element).getParameters().get(0)).getValue();
            if (value instanceof String && (function.equals("palio.setParam") || function.equals("palio.setLocalParam")))
                return ((String) value).startsWith("@") ? (String) value : function.equals("palio.setLocalParam") ? "@" + value : null;
        }
        return null;
    }
}
