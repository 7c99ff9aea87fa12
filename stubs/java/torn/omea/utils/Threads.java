// Stand-in for the maker's torn.omea.utils.Threads.
package torn.omea.utils;

public class Threads {
    public static void startAsynchronous(boolean daemon, Runnable task) {
        Thread thread = new Thread(task, "omea-task");
        thread.setDaemon(daemon);
        thread.start();
    }
}
