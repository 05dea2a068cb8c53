/*
 * Holds process-wide settings as mutable static fields. The fetch methods in this package build
 * request URLs from contentsUrl, contentUrlPrefix and metadataV2Url each time they run, so
 * reassigning a field changes every later request. Environment starts as PRODUCTION and
 * defaultEyeState as OPEN.
 */
package jp.zenvebex.tigsdk.internal.model;

public class ApiConfig {

    public static final ApiConfig.EyeState defaultEyeState = ApiConfig.EyeState.OPEN;

    public enum Environment {
        PRODUCTION, STAGING, DEVELOPMENT
    }
    public static ApiConfig.Environment environment = ApiConfig.Environment.PRODUCTION;
    public static String outputFileName = "output.m3u8";

    public static String contentsUrl             = "https://api.media-platform.example/app/v1/contents";
    /**
     * A group id is appended directly after this prefix, so the trailing slash is required.
     */
    public static String contentUrlPrefix        = "https://api.media-platform.example/app/v1/contents/";
    public static String metadataV1Url           = "https://api.media-platform.example/v1/md";
    public static String metadataV2Url           = "https://api.media-platform.example/v2/md";
    public static String eventTrackingUrl        = "https://ta.media-platform.example/v1/v2event";
    public static String watchUrl                = "https://media-platform.example/watch";

    public static String analyticsId             = "UA-000000000-0"; // Google Analytics tracking ID

    public enum EyeState {
        CLOSE("close"), BLINK("blink"), OPEN("open");
        private String label;
        private EyeState(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
