/*
 * Parses template text into an element tree and checks each element's class, start offset and
 * covered text. One static session is logged on before all tests and logged out after them, and
 * generate runs a fresh generator on that session: set the content, call generate, then read the
 * internal model. elements walks the tree depth first and renders each node as one line, so each
 * expected list is a pre-order listing in which leading spaces give the nesting depth.
 */
package solvitix.model.palio.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelImport;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.project.Session;
import solvitix.project.Sessions;

class PalioModelGeneratorTest {
    private static Session session;

    @BeforeAll
    static void logOn() throws Exception {
        session = Sessions.logOn("127.0.0.30");
    }

    @AfterAll
    static void logOut() throws Exception {
        Sessions.logOut(session);
    }

    /**
     * Needs the shared session, so it only works between logOn and logOut; the content must be set
     * before generate is called.
     */
    private static PalioInternalModel generate(String text) throws InterruptedException {
        PalioModelGenerator generator = new PalioModelGenerator(session);
        generator.setModelContent(text);
        generator.generate();
        return generator.getInternalModel();
    }

    // each element as "class start text", indented by its depth
    private static List<String> elements(PalioModelElement parent, String text, String indent, List<String> lines) {
        for (PalioModelElement e : parent.getChildren()) {
            // The substring shows exactly the span the element covers. An element whose start
            // equals its end prints as class, offset and a trailing space, like the empty
            // parameter container at 40 after $*a.b.
            lines.add(indent + e.getClass().getSimpleName() + " " + e.getElementStart() + " " + text.substring(e.getElementStart(), e.getElementEnd()));
            // Children are listed right after their parent, one space deeper per level.
            elements(e, text, indent + " ", lines);
        }
        return lines;
    }

    @Test
    void elementsHaveTheirClassesAndOffsets() throws Exception {
        // Offsets count from the text's start: "<p>" takes 0 to 2, so the method starts at 3, its
        // "(" falls at 18 after the 15 characters of "$palio.setParam", and "'@x'" starts at 19.
        String text = "<p>$palio.setParam('@x', 1) $@x</p>$*a.b $#{user.name} ${ @y = 2 * 3 } $// note\n$import(java.util.*)";
        PalioInternalModel model = generate(text);
        assertEquals(List.of(
                "PalioModelMethod 3 $palio.setParam('@x', 1)",
                " PalioModelParameterContainer 18 ('@x', 1)",
                "  PalioModelConstant 19 '@x'",
                "  PalioModelNumeric 25 1",
                "PalioModelLocalVariable 28 $@x",
                "PalioModelObjectByCode 35 $*a.b",
                " PalioModelParameterContainer 40 ",
                "PalioModelElOperator 41 $#{user.name}",
                "SuperPalioModelBlock 55 ${ @y = 2 * 3 }",
                " SuperPalioModelAssignment 58 @y = 2 * 3",
                "  PalioModelLocalVariable 58 @y",
                "  SuperPalioModelMultiplication 63 2 * 3",
                "   PalioModelNumeric 63 2",
                "   PalioModelNumeric 67 3",
                "PalioModelSingleComment 71 $// note",
                "PalioModelImport 80 $import(java.util.*)"), elements(model, text, "", new ArrayList<String>()));
        // The top-level children in order are the method, the local variable, the object by code,
        // the EL operator, the block, the comment and the import, so the import sits at index 6.
        List<PalioModelElement> top = model.getChildren();
        assertEquals("palio.setParam", ((PalioModelMethod) top.get(0)).getInternalName());
        // The constant's value is @x without quotes, while its span in the listing includes them.
        assertEquals("@x", ((PalioModelConstant) ((PalioModelMethod) top.get(0)).getParameters().get(0)).getValue());
        assertEquals(List.of("@x", "a.b", "user.name"), List.of(top.get(1).getName(), top.get(2).getName(), top.get(3).getName()));
        assertEquals("java.util.*", ((PalioModelImport) top.get(6)).getImportedPackages());
    }

    @Test
    void anUnclosedCallStillGivesAModel() throws Exception {
        // With no closing parenthesis, the method and its parameter container run to the end of
        // the text, and the trailing "b" becomes a constant parameter.
        String text = "a $text.add('x', $@y b";
        assertEquals(List.of(
                "PalioModelMethod 2 $text.add('x', $@y b",
                " PalioModelParameterContainer 11 ('x', $@y b",
                "  PalioModelConstant 12 'x'",
                "  PalioModelLocalVariable 17 $@y",
                "  PalioModelConstant 21 b"), elements(generate(text), text, "", new ArrayList<String>()));
    }
}
