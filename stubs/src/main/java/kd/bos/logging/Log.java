/*
 * Stand-in for the host platform: a logger that writes to standard error.
 */
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Throwable e) {
        System.err.println("INFO " + name + " " + message + " " + e);
    }

    public void error(String message, Throwable e) {
        System.err.println("ERROR " + name + " " + message);
        e.printStackTrace();
    }
}
