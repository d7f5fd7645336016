package app.model;

/** One log line that the tunnel service reports to the screen. */
public class LogEntry {
    /**
     * Starts as null and holds the line exactly as shown.
     */
    public String text;
}
