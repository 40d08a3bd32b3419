/*
 * Declares a hook that turns a request and its chain into a response; EMPTY always returns null.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Request request, Chain chain) throws IOException;

    public static final Interceptor EMPTY = new Interceptor() {
        @Override
        public Response intercept(Request request, Chain chain) {
            return null;
        }
    };
}
