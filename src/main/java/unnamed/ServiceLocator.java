/*
 * Serves only AccountToken, as a new instance on every call. An empty token counts as signed out,
 * so callers must handle a null result.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Hands out the app's services. Only the account service is known; it is there only while signed
 * in.
 */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> type) {
        if (type == AccountToken.class) {
            AccountToken account = new AccountToken();
            // TextUtils.isEmpty treats a null token the same as an empty one.
            return TextUtils.isEmpty(account.getToken()) ? null : type.cast(account);
        }
        return null;
    }
}
