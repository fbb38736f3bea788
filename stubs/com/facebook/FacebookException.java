/* Stand-in for the Facebook SDK (FacebookException): the SDK cannot start here and no Facebook app is installed. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
