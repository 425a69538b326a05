/*
 * Stand-in for Firebase encoders' EncodingException: a value no encoder can write.
 */
package encoding;

public class EncodingFailure extends RuntimeException {

    public EncodingFailure(String message) {
        super(message);
    }
}
