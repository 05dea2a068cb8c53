/* Stand-in for the LINE SDK's LineProfile (com.linecorp.linesdk 5.x), a library not served here. The app
 * keeps the profile of a successful login and reads none of its members. */
package com.linecorp.linesdk;

public class LineProfile {
}
