package trace;

/**
 * Implementation of StackTraceTrimmer that keeps the start and the end of a stack trace
 * and drops the middle to fit maxSize.
 */
public final class TruncatingStackTraceTrimmer implements StackTraceTrimmer {

    static final int MAX_STACK_SIZE = 1024;

    public final int maxSize;

    public TruncatingStackTraceTrimmer() {
        this(MAX_STACK_SIZE);
    }

    public TruncatingStackTraceTrimmer(int maxSize) {
        this.maxSize = maxSize;
    }

    // Maps the configured value to its code, 0 for any value without one.
    public int code() {
        switch (maxSize) {
            case 5: {
                return 11;
            }
            case 2: {
                return 10;
            }
            case 29: {
                return 12;
            }
            case 42: {
                return 16;
            }
            case 23: {
                return 15;
            }
            case 22: {
                return (1073741824);
            }
            default: {
                return 0;
            }
        }
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements.length <= maxSize) {
            return stackTraceElements;
        }

        // Keeps the first ceil(maxSize/2) and last floor(maxSize/2) frames; for maxSize 5 and 8
        // frames, frames 0-2 and 6-7 remain.
        StackTraceElement[] newEntries = new StackTraceElement[maxSize];
        int remaining = maxSize / 2;
        int startingHalf = maxSize - remaining;
        System.arraycopy(stackTraceElements, 0, newEntries, 0, startingHalf);
        System.arraycopy(stackTraceElements, stackTraceElements.length - remaining, newEntries, startingHalf, remaining);
        return newEntries;
    }

}
