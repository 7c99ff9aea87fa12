/*
 * Feeds sample Palio texts to the model generation engine of a SemanticAnalyzer over one session
 * shared by the class, and compares the findings inspections attach to the model's elements.
 * findings generates the model for a fixed object id, checks the engine keeps that model as the
 * id's current one, and turns each finding into a string so whole lists compare in order. The last
 * test seeds a result on one model and checks which findings reach the model of a slightly changed
 * text.
 */
package solvitix.model.palio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.model.AbstractModelElement;
import solvitix.model.inspection.DefaultInspectionResult;
import solvitix.model.inspection.DefaultInspectionResultEntry;
import solvitix.model.inspection.InspectionResult;
import solvitix.model.inspection.InspectionResultEntry;
import solvitix.model.inspection.InspectionResultScheme;
import solvitix.model.palio.inspection.PalioInspection;
import solvitix.project.Session;
import solvitix.project.Sessions;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class PalioCompilationAnalyzeTest {
    /**
     * Every text is generated for this one id, so the engine's model for ID is the latest one
     * generated.
     */
    private static final OmeaObjectId ID = PalioMetaData.objects().getObjectId(1L);
    private static Session session;
    /**
     * JUnit builds a new test instance, and so a new analyzer, for each test by default; the copy
     * test needs its two generations to go through the same one.
     */
    private final SemanticAnalyzer analyzer = new SemanticAnalyzer();

    @BeforeAll
    static void logOn() throws Exception {
        session = Sessions.logOn("127.0.0.31");
    }

    @AfterAll
    static void logOut() throws Exception {
        Sessions.logOut(session);
    }

    // each finding as "element class: element text: message"
    private List<String> findings(String text, PalioInspection inspection) throws InterruptedException {
        PalioInternalModel model = analyzer.getPalioModelGenerationEngine().generate(session, ID, text);
        // The generated model must be the one the engine now keeps for ID.
        assertSame(model, analyzer.getPalioModelGenerationEngine().getInternalModel(ID));
        List<String> findings = new ArrayList<String>();
        InspectionResult result = model.getInspectionResult(inspection);
        for (Map.Entry<AbstractModelElement, InspectionResultEntry> entry : result.getInspections()) {
            AbstractModelElement e = entry.getKey();
            // The element's text is cut from the input by its start and end offsets.
            findings.add(e.getClass().getSimpleName() + ": " + text.substring(e.getElementStart(), e.getElementEnd()) + ": " + entry.getValue().getMessage());
        }
        return findings;
    }

    @Test
    void aCorrectTextHasNoFindings() throws Exception {
        assertEquals(List.of(), findings("$palio.setParam('@x', 1) ${ @y = 2 * 3 + @x } $text.add('a', $@x, $@y) $*a.b $#{e} $// c", null));
    }

    @Test
    void findsUnknownNamesAndBadTypes() throws Exception {
        // Findings come in text order; (Nope) is reported once for each of its two casts, and 'a'
        // * 2 flags the string operand.
        assertEquals(List.of(
                "PalioModelMethod: $nosuch(1): Unknown function nosuch",
                "PalioModelMethod: $palio.nosuch(): Unknown function palio.nosuch",
                "PalioModelParameterContainer: (1, 2): No form of text.length takes (Long, Long)",
                "PalioModelLocalVariable: $@q: Unknown local variable @q",
                "PalioModelDoubleQuoteString: 'a': The operands must be Long or BigDecimal",
                "PalioModelClassElement: (Nope): Unknown class Nope",
                "SuperPalioModelAssignment: @z = 'b': A BigDecimal variable cannot take a String",
                "SuperPalioModelQuestion: 1 ? 2 : 3: The condition must be Boolean",
                "PalioModelNumeric: 4: The operands must be Boolean",
                "PalioModelClassElement: (Nope): Unknown class Nope",
                "PalioModelLocalVariableMethod: nosuch((Nope) 1): Unknown function nosuch((Nope) 1)"),
                findings("$nosuch(1) $palio.nosuch() $text.length(1, 2) $@q ${ @z = 'a' * 2; (Nope) 1; @z = 'b'; 1 ? 2 : 3; !4; @z.nosuch((Nope) 1) }", null));
    }

    @Test
    void copyInspectionKeepsFindingsOfElementsThatDidNotMove() throws Exception {
        // An empty anonymous subclass gives an inspection of its own to key the seeded result.
        PalioInspection inspection = new PalioInspection() {
        };
        PalioInternalModel model = analyzer.getPalioModelGenerationEngine().generate(session, ID, "x $*a.b $*c.d");
        DefaultInspectionResult result = new DefaultInspectionResult(inspection);
        for (PalioModelElement e : model.getChildren())
            result.put(e, new DefaultInspectionResultEntry(inspection, InspectionResultScheme.ILLEGAL, "semantic.error.classUnknown", e.getName()));
        model.putInspectionResult(inspection, result);
        // Against "x $*a.b $*cd.e" only $*a.b, with the same text at the same offsets, keeps its
        // finding; $*c.d became $*cd.e and its finding is gone.
        assertEquals(List.of("PalioModelObjectByCode: $*a.b: Unknown class a.b"), findings("x $*a.b $*cd.e", inspection));
    }
}
