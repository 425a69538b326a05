/*
 * Stand-in for the view an input connection edits: takes content and returns what it did not
 * use (null when it took it all).
 */
package widget;

import compat.ContentPayload;

public interface TextEditor {
    ContentPayload onReceiveContent(ContentPayload content);
}
