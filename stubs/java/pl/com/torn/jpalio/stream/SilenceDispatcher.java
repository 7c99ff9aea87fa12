// Shared part of the stand-ins for the maker's jPalio silence dispatchers: a standard stream swapped for one that
// writes nowhere, and back.
package pl.com.torn.jpalio.stream;

import java.io.OutputStream;
import java.io.PrintStream;

abstract class SilenceDispatcher {
    private PrintStream saved;

    // puts the stream in place of the standard one and gives the one replaced
    abstract PrintStream swap(PrintStream stream);

    public synchronized void makeSilent() {
        if (saved == null)
            saved = swap(new PrintStream(OutputStream.nullOutputStream()));
    }

    public synchronized void makeVerbose() {
        if (saved != null)
            swap(saved);
        saved = null;
    }
}
