// Stand-in for the maker's jPalio SystemOutputSilenceDispatcher: silences System.out while it is made silent.
package pl.com.torn.jpalio.stream;

import java.io.PrintStream;

public class SystemOutputSilenceDispatcher extends SilenceDispatcher {
    PrintStream swap(PrintStream stream) {
        PrintStream replaced = System.out;
        System.setOut(stream);
        return replaced;
    }
}
