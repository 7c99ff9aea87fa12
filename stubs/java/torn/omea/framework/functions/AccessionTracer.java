// Stand-in for the maker's torn.omea.framework.functions.AccessionTracer: told of the objects a function read to get
// its result (the stand-in's functions follow every commit instead, so nothing is recorded).
package torn.omea.framework.functions;

public class AccessionTracer {
}
