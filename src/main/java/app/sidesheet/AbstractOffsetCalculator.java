/*
 * Declares no members, so concrete subclasses must supply every OffsetCalculator method.
 */
package app.sidesheet;

public abstract class AbstractOffsetCalculator implements OffsetCalculator {}
