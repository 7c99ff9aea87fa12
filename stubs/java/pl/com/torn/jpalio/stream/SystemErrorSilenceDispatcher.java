// Stand-in for the maker's jPalio SystemErrorSilenceDispatcher: silences System.err while it is made silent.
package pl.com.torn.jpalio.stream;

import java.io.PrintStream;

public class SystemErrorSilenceDispatcher extends SilenceDispatcher {
    PrintStream swap(PrintStream stream) {
        PrintStream replaced = System.err;
        System.setErr(stream);
        return replaced;
    }
}
