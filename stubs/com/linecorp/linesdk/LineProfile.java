/* Stand-in for the LINE SDK's LineProfile (com.linecorp.linesdk 5.x), a library not served here. */
package com.linecorp.linesdk;

public class LineProfile {

    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }
}
