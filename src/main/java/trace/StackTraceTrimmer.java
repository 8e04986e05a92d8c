package trace;

/**
 * Trims a stack trace for memory (or display) purposes.
 */
public interface StackTraceTrimmer {

    /**
     * Trims a stack trace.
     *
     * @param stackTraceElements stack trace elements
     */
    StackTraceElement[] trim(StackTraceElement[] stackTraceElements);

}
