/*
 * Stand-in for the LINE SDK's LineLoginApi (com.linecorp.linesdk 5.x), a library not served here;
 * LINE sign-in is a service not rebuilt. getLoginIntent builds the intent that asks the LINE app to
 * sign in (action ACTION_LOGIN, with the channel id, scope codes and bot prompt as extras).
 * getLoginResultFromIntent reads the result intent that the LINE app (here: a test or the run)
 * hands back, with these extras:
 *   EXTRA_RESPONSE_CODE  a LineApiResponseCode name ("SUCCESS", "CANCEL", "NETWORK_ERROR", ...)
 *   EXTRA_ACCESS_TOKEN   the access token string (SUCCESS)
 *   EXTRA_ERROR_MESSAGE  the error message (other codes)
 * A missing intent or an unknown/missing code gives INTERNAL_ERROR.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {

    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.CHANNEL_ID";
    public static final String EXTRA_SCOPES = "com.linecorp.linesdk.SCOPES";
    public static final String EXTRA_BOT_PROMPT = "com.linecorp.linesdk.BOT_PROMPT";

    public static final String EXTRA_RESPONSE_CODE = "com.linecorp.linesdk.RESPONSE_CODE";
    public static final String EXTRA_ACCESS_TOKEN = "com.linecorp.linesdk.ACCESS_TOKEN";
    public static final String EXTRA_ERROR_MESSAGE = "com.linecorp.linesdk.ERROR_MESSAGE";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putStringArrayListExtra(EXTRA_SCOPES, scopes);
        if (params.getBotPrompt() != null) {
            intent.putExtra(EXTRA_BOT_PROMPT, params.getBotPrompt().name());
        }
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return error(LineApiResponseCode.INTERNAL_ERROR, "Callback intent is null");
        }
        LineApiResponseCode code;
        try {
            code = LineApiResponseCode.valueOf(String.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE)));
        } catch (IllegalArgumentException e) {
            return error(LineApiResponseCode.INTERNAL_ERROR, "No response code in the callback intent");
        }
        if (code != LineApiResponseCode.SUCCESS) {
            return error(code, intent.getStringExtra(EXTRA_ERROR_MESSAGE));
        }
        String token = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        LineCredential credential = token == null ? null : new LineCredential(new LineAccessToken(token));
        return new LineLoginResult(code, new LineProfile(), credential, new LineApiError(null));
    }

    private static LineLoginResult error(LineApiResponseCode code, String message) {
        return new LineLoginResult(code, null, null, new LineApiError(message));
    }
}
