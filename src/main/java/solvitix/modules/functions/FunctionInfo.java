package solvitix.modules.functions;

public class FunctionInfo {
    public String toolTipText() {
        return null;
    }
}
