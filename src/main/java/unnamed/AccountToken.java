/*
 * Reads the signed-in user's token afresh from private preferences on every call; when no token is
 * stored it reads as an empty string.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for the account service: sign-in is not rebuilt here. The user counts as signed in
 * only while a token is stored in the "account" preferences.
 */
public class AccountToken {
    public String getToken() {
        return AppContext.get().getSharedPreferences("account", Context.MODE_PRIVATE).getString("token", "");
    }
}
