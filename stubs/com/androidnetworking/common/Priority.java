/* Stand-in for Fast Android Networking's Priority (com.androidnetworking), not served here. */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
