/*
 * A builder seeded with DefaultsMessage's default instance; the PointDistance constructor ignores
 * its argument and calls the no-argument one.
 */
package app.ads;

public final class EmptyMessage extends LiteBuilder implements LiteMessageView {
    public EmptyMessage() {
        super(DefaultsMessage.defaultInstance());
    }

    public EmptyMessage(shared.PointDistance pointDistance) {
        this();
    }
}
