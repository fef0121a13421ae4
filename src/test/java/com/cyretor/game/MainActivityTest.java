/*
 * Runs MainActivity under Robolectric and calls the LanmenexGiris plugin the way page script
 * would, by posting JSON messages to the bridge's androidBridge interface. Each call waits for the
 * script the bridge evaluates with its callback id and parses the result from it. The tests check
 * the Apple and Google error answers, and that a Google token holds the requested client id and
 * the picked account.
 */
package com.cyretor.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import com.getcapacitor.MessageHandler;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import signin.GoogleAccountPicker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private WebView webView;
    private int calls;

    @Before
    public void start() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "130.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        webView = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge().getWebView();
    }

    private JSONObject call(String method, String options) throws Exception {
        // Pre-increment gives the first call id 1 and each later call a new id, so the wait loop
        // can tell this answer from the previous one.
        String id = "\"callbackId\":\"" + ++calls + "\"";
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(
            "{" + id + ",\"pluginId\":\"LanmenexGiris\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        String js = "";
        // Polls at most 1000 times at 10 ms (about ten seconds), idling the main looper so posted
        // results run; if the id never shows up, parsing below fails.
        for (int i = 0; i < 1000 && !js.contains(id); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            js = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        // Keeps the text between the first parenthesis and the last character, so a script shaped
        // like name({...}) yields just the JSON argument.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
    }

    private void assertError(String code, String message, JSONObject answer) throws Exception {
        JSONObject error = answer.getJSONObject("error");
        // Joins code and message so a single assertion reports both on failure.
        assertEquals(code + ": " + message, error.getString("code") + ": " + error.getString("message"));
    }

    @Test
    public void appleIsOnlyOnIphone() throws Exception {
        assertError("UNAVAILABLE", "Apple ile giri\u015f yaln\u0131z iPhone'da", call("apple", "{}"));
    }

    @Test
    public void googleAnswersTheTokenOfThePickedAccountForTheClient() throws Exception {
        // Two different client and account pairs show the token follows each request.
        for (String[] pair : new String[][] {{"web-1", "ali@example.com"}, {"web-2", "ayse@example.com"}}) {
            GoogleAccountPicker.account = pair[1];
            String token = call("google", "{\"webClientId\":\"" + pair[0] + "\"}").getJSONObject("data").getString("idToken");
            // The token's middle dot-separated part is the URL-safe base64 JSON payload.
            JSONObject payload = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE)));
            assertEquals(pair[0], payload.getString("aud"));
            assertEquals(pair[1], payload.getString("email"));
        }
    }

    @Test
    public void googleRejectsAnEmptyClientIdAndADismissedPicker() throws Exception {
        assertError("hata", "istemci kimli\u011fi yok", call("google", "{\"webClientId\":\"\"}"));
        // A null account makes the picker report a cancellation.
        GoogleAccountPicker.account = null;
        assertError("iptal", "vazge\u00e7ildi", call("google", "{\"webClientId\":\"web-1\"}"));
    }
}
