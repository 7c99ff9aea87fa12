// Stand-in for the maker's torn.omea.framework.functions.OmeaIdFunction: a function whose results are object ids.
package torn.omea.framework.functions;

public interface OmeaIdFunction extends OmeaFunctionModel {
}
