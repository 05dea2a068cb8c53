/* Stand-in for AdGeneration's ADGConsts (com.socdm.d.adgeneration), an ads SDK not served here. */
package com.socdm.d.adgeneration;

public class ADGConsts {

    public enum ADGErrorCode {
        EXCEED_LIMIT,
        NEED_CONNECTION,
        NO_AD
    }
}
