/*
 * Runnable carrying an index, a kind and an owner. Kind 3 hands a custom-tabs navigation event
 * (the index) to the owner's s listener.
 */
package app.tasks;

import com.google.android.gms.internal.ads.m9;

public final class IndexedRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final Object owner;

    public IndexedRunnable(int index, int kind, Object owner) {
        this.index = index;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                ((m9) owner).s.accept(index);
                break;
            default:
                break;
        }
    }
}
