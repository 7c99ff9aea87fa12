// Stand-in for the maker's torn.schema.util.InteractionMode: the ways of working on a diagram; the stand-in's diagram
// only selects and removes tables, so it names none.
package torn.schema.util;

public enum InteractionMode {
}
