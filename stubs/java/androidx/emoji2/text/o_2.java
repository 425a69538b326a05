/*
 * Stand-in for emoji2's font-request metadata loader (obfuscated o_2): on its executor f (set
 * under lock d) it reads the emoji font from the provider and reports through the callback.
 */
package androidx.emoji2.text;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;

public final class o_2 {
    public final Object d = new Object();
    public ThreadPoolExecutor f;
    private final Context context;
    private final String authority;

    public o_2(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    public void a(i_2 callback) {
        ThreadPoolExecutor executor;
        synchronized (d) {
            executor = f;
        }
        executor.execute(() -> {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse("content://" + authority))) {
                ByteArrayOutputStream font = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    font.write(buffer, 0, read);
                }
                callback.onLoaded(font.toByteArray());
            } catch (Throwable t) {
                callback.onFailed(t);
            }
        });
    }
}
