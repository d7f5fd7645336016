package app.model;

/** One log line that the tunnel service reports to the screen. */
public class ServerEntry {
    public String text;
}
