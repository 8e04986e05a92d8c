/*
 * Shortens stack traces longer than MAX_STACK_SIZE (1024) by running the given trimmers in turn.
 * If the result is still too long, a truncating trimmer keeps its start and end.
 */
package trace;

/**
 * Class that applies a list of trimmers in order until MAX_STACK_SIZE is reached.
 */
public final class CompositeStackTraceTrimmer implements StackTraceTrimmer {

    public final StackTraceTrimmer[] trimmers;

    public final TruncatingStackTraceTrimmer fallback = new TruncatingStackTraceTrimmer();

    public CompositeStackTraceTrimmer(StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTraceElements) {
        // A trace of 1024 frames or fewer is returned as the same array.
        if (stackTraceElements.length <= TruncatingStackTraceTrimmer.MAX_STACK_SIZE) {
            return stackTraceElements;
        }
        StackTraceElement[] trimmed = stackTraceElements;
        for (StackTraceTrimmer trimmer : trimmers) {
            if (trimmed.length <= TruncatingStackTraceTrimmer.MAX_STACK_SIZE) {
                break;
            }
            // Each trimmer gets the original array, so the last one run decides the result. For
            // 2000 frames with trimmers giving 1500 then 1100, the fallback cuts the 1100 to 1024.
            trimmed = trimmer.trim(stackTraceElements);
        }
        if (trimmed.length > TruncatingStackTraceTrimmer.MAX_STACK_SIZE) {
            trimmed = fallback.trim(trimmed);
        }
        return trimmed;
    }

}
