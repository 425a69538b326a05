/*
 * Stand-in for emoji2's default-config init task: the context it loads the emoji font for.
 */
package support;

import android.content.Context;

public final class EmojiInitTask {
    public final Context context;

    public EmojiInitTask(Context context) {
        this.context = context;
    }
}
