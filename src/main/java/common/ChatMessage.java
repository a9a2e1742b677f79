package common;

/**
 * One chat message of a video call; fromRemote when the other participant sent it.
 */
public class ChatMessage {

    public final String text;
    public final Boolean fromRemote;

    public ChatMessage(String text, Boolean fromRemote) {
        this.text = text;
        this.fromRemote = fromRemote;
    }

    @Override
    public String toString() {
        return text;
    }
}
