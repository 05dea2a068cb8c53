/* Stand-in for FFmpeg Android's ExecuteBinaryResponseHandler (nl.bravobit:android-ffmpeg), not served here. */
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onSuccess(String message) {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
