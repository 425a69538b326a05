/*
 * Stand-in for androidx.core's ViewCompat.performReceiveContent: hands the content to the editor
 * and returns what it did not take.
 */
package compat;

import widget.TextEditor;

public final class ContentDispatch {

    public static ContentPayload perform(TextEditor editor, ContentPayload content) {
        return editor.onReceiveContent(content);
    }
}
