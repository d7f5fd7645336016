package app.crypto;

/**
 * Stand-in for the app's string decoder: it decodes nothing. The real table of hidden strings is
 * not part of this source tree, so decrypt(id) returns a token made from the id alone
 * (Long.toString(id)); one id always gives the same token.
 */
public class StringDecryptor {

    public static String decrypt(long id) {
        // Equal ids always give equal strings, so results can be compared with equals.
        return Long.toString(id);
    }
}
