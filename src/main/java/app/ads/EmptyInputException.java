package app.ads;

/**
 * Thrown when there is nothing to encrypt or decrypt.
 */
public class EmptyInputException extends Exception {

    public EmptyInputException() {
        // Checked exception with a fixed message; callers must catch or declare it.
        super("empty input");
    }
}
