/*
 * Stand-in for androidx.webkit's JavaScriptReplyProxy: posts a reply back to the frame that sent
 * a web message.
 */
package builders;

public abstract class ReplyProxy {
    public abstract void postMessage(String message);
}
