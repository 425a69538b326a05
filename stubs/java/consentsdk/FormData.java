/*
 * Stand-in for the consent SDK's loaded form: its content and the consent status the user's
 * answer in it gives.
 */
package consentsdk;

public final class FormData {
    public final String content;
    public final int answerStatus;

    public FormData(String content, int answerStatus) {
        this.content = content;
        this.answerStatus = answerStatus;
    }
}
