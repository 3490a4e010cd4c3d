// Stand-in for the Umeng social SDK, which no registry serves: the error passed to
// UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SocializeException(String message) {
        super(message);
    }
}
