/*
 * An empty abstract builder base that ties a message type and its own builder type to each other.
 */
package app.ads;

public abstract class GeneratedBuilder<MessageType extends BaseMessage<MessageType, BuilderType>, BuilderType extends GeneratedBuilder<MessageType, BuilderType>> implements BuilderContract {
}
