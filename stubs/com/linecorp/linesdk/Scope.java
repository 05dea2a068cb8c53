/* Stand-in for the LINE SDK's Scope (com.linecorp.linesdk 5.x), a library not served here. */
package com.linecorp.linesdk;

public class Scope {

    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
