// Stand-in for Google's sign-in service: the account picker. A null account means the user dismissed it.
package signin;

import android.content.Context;
import android.os.CancellationSignal;
import androidx.credentials.*;
import androidx.credentials.exceptions.*;
import com.google.android.libraries.identity.googleid.*;
import java.util.Base64;
import java.util.concurrent.Executor;
import org.json.JSONObject;

public class GoogleAccountPicker implements CredentialProvider {

    public static String account;

    public GoogleAccountPicker(Context context) {}

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal signal, Executor executor,
            CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        if (account == null) {
            executor.execute(() -> callback.onError(new GetCredentialCancellationException()));
            return;
        }
        String client = ((GetSignInWithGoogleOption) request.getCredentialOptions().get(0)).getServerClientId();
        // Builds an unsigned token (alg none, empty signature) holding only aud and email, unlike
        // a real Google ID token, which is signed and carries more claims.
        String token = encode("{\"alg\":\"none\"}") + "."
            + encode("{\"aud\":" + JSONObject.quote(client) + ",\"email\":" + JSONObject.quote(account) + "}") + ".";
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder().setId(account).setIdToken(token).build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    private static String encode(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes());
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal signal, Executor executor,
            CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
            CredentialManagerCallback<Void, ClearCredentialException> callback) {
        throw new UnsupportedOperationException();
    }
}
