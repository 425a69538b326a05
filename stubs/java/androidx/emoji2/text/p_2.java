/*
 * Stand-in for emoji2's EmojiCompat.Config (obfuscated p_2): a holds its metadata loader.
 */
package androidx.emoji2.text;

public final class p_2 {
    public final o_2 a;

    public p_2(o_2 loader) {
        this.a = loader;
    }
}
