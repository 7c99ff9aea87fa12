/*
 * Maps an operator node of the parser's tree to the source offsets where its text starts and
 * stops. Each method switches on the node's token type and picks the token whose offset counts for
 * that shape: the node's own token, its first child, a deeper first descendant, or its last child.
 * OffsetFixer turns the chosen token into an offset. Both methods return -1 for any type they do
 * not list, so callers must check for it.
 */
package solvitix.model.palio.generator;

import solvitix.model.engine.OffsetFixer;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;

public class SuperPalioANTLRTreeAnalyzer {
    /**
     * Only static helpers live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private SuperPalioANTLRTreeAnalyzer() {
    }
    /**
     * find the name start in model source , assuming visible tree is well formed
     * @param el the operator node (the numbers compared below are parser token types)
     * @return -1 on error offset on success
     */
    public static int findOperatorStartOffset(CommonTree el) {
        int tmpNameStart;
        Token t = el.getToken();
        // For types 7 and 84 the name starts at the first child's token.
        if (t.getType() == 7) {
            tmpNameStart = OffsetFixer.getStartOffset((CommonToken) ((CommonTree)el.getChild(0)).getToken());
        } else if (t.getType() == 84) {
            tmpNameStart = OffsetFixer.getStartOffset((CommonToken) ((CommonTree)el.getChild(0)).getToken());
        } else if (t.getType() == 8) {
            // Type 8 nests the name three levels down, following the first child at each level.
            tmpNameStart = OffsetFixer.getStartOffset((CommonToken) ((CommonTree)el.getChild(0).getChild(0).getChild(0)).getToken());
            
        } else if (t.getType() == 30) {
            // Types 30 and 26 go two levels down through first children.
            tmpNameStart = OffsetFixer.getStartOffset((CommonToken) ((CommonTree)el.getChild(0).getChild(0)).getToken());
        } else if (t.getType() == 79) {
            // Type 79 starts at the node's own token rather than at a child.
            tmpNameStart = OffsetFixer.getStartOffset((CommonToken) el.getToken());
        } else if (t.getType() == 26) {
            tmpNameStart = OffsetFixer.getStartOffset((CommonToken) ((CommonTree)el.getChild(0).getChild(0)).getToken());
        } else {
            tmpNameStart = -1;
        }
        return tmpNameStart;
    }
    /**
     * Finds where the operator's text ends. Most types end at the stop offset of the node's last
     * child, so a node of those types must have at least one child.
     */
    public static int findOperatorStopOffset(CommonTree el) {
        int tmpNameStop;
        Token t = el.getToken();
        if (t.getType() == 33) {
            // The last child index is childCount - 1, so a node with three children reads child 2.
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 31) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 69) {
            // Types 69, 75, 80 and 84 end at the node's own token.
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) el.getToken()));
        } else if (t.getType() == 35) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 75) {
            tmpNameStop = OffsetFixer.getStopOffset((CommonToken) el.getToken());
        } else if (t.getType() == 34) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 28) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 29) {
            // Types 29 and 27 end at the last child of the second child instead, so such a node
            // needs at least two children.
            int lastTokenIndex = el.getChild(1).getChildCount()-1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(1).getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 80) {
            tmpNameStop = OffsetFixer.getStopOffset((CommonToken) el.getToken());
        } else if (t.getType() == 27) {
            int lastTokenIndex = el.getChild(1).getChildCount()-1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(1).getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 26) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 79) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 8) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 7) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 30) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else if (t.getType() == 84) {
            tmpNameStop = OffsetFixer.getStopOffset((CommonToken) el.getToken());
        } else if (t.getType() == 36) {
            // Type 36 trips this assertion when assertions are enabled and otherwise returns -1.
            assert (false) : "never tested situation!";
            tmpNameStop = -1;
        } else if (t.getType() == 13) {
            int lastTokenIndex = el.getChildCount() - 1;
            tmpNameStop = (OffsetFixer.getStopOffset((CommonToken) ((CommonTree)el.getChild(lastTokenIndex)).getToken()));
        } else {
            tmpNameStop = -1;
        }
        return tmpNameStop;
    }
}
