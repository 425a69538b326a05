/*
 * Stand-in for androidx.webkit's WebMessageListener: hears a message posted from a frame.
 */
package webmessage;

import builders.ReplyProxy;
import ui.SharedBuilder;

public interface MessageListener {
    void dispatchToFrame(SharedBuilder message, boolean isMainFrame, ReplyProxy replyProxy);
}
