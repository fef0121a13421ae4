/*
 * Gives a Capacitor web layer native sign-in. The google method builds a Credential Manager
 * request with a Sign in with Google option for the caller's web client ID and shows the account
 * picker on the current activity. It then resolves or rejects the PluginCall later, from callbacks
 * run on the main executor. The apple method marks its call unavailable at once.
 */
package com.lanmenex.giris;

import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

// Android'de yerel (native) giriş.

@CapacitorPlugin(name = "LanmenexGiris")
public class LanmenexGirisPlugin extends Plugin {

    // Google ile giriş: Credential Manager ile hesap seçimi açılır,
    // seçilen hesabın kimlik jetonu döner.
    @PluginMethod
    public void google(final PluginCall call) {
        String client = call.getString("webClientId");
        // Null and empty IDs are both rejected before a request is built, because the Google
        // option builder needs a client ID. The return stops the call from being settled twice.
        if (client == null || client.isEmpty()) {
            call.reject("istemci kimli\u011fi yok", "hata");
            return;
        }
        GetCredentialRequest request = new GetCredentialRequest.Builder()
            .addCredentialOption(new GetSignInWithGoogleOption.Builder(client).build())
            .build();
        // The null argument is the cancellation signal, so the request can't be cancelled from
        // here. The main executor runs both callbacks on the UI thread.
        CredentialManager.create(getContext()).getCredentialAsync(
            getActivity(),
            request,
            null,
            ContextCompat.getMainExecutor(getContext()),
            new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                @Override
                public void onResult(GetCredentialResponse result) {
                    Credential cred = result.getCredential();
                    // Only a custom credential whose type equals the Google ID token type is
                    // parsed. Any other credential, such as a password, is rejected.
                    if (cred instanceof CustomCredential &&
                        GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(cred.getType())) {
                        GoogleIdTokenCredential gc = GoogleIdTokenCredential.createFrom(cred.getData());
                        JSObject out = new JSObject();
                        out.put("idToken", gc.getIdToken());
                        call.resolve(out);
                    } else {
                        call.reject("kimlik jetonu yok", "hata");
                    }
                }

                @Override
                public void onError(GetCredentialException e) {
                    // User dismissal gets its own error code, so the web side can tell
                    // cancellation from failure.
                    if (e instanceof GetCredentialCancellationException) {
                        call.reject("vazge\u00e7ildi", "iptal");
                    } else {
                        // String.valueOf turns a null message into the text "null".
                        call.reject(String.valueOf(e.getMessage()), "hata");
                    }
                }
            }
        );
    }

    // Apple ile giriş Android'de desteklenmez.
    @PluginMethod
    public void apple(final PluginCall call) {
        call.unavailable("Apple ile giri\u015f yaln\u0131z iPhone'da");
    }
}
