/*
 * The empty interceptor answers null for a request, even with a bare chain.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class InterceptorTest {
    @Test
    public void emptyInterceptorAnswersNullWithoutTheChain() throws Exception {
        Chain chain = new Chain() {
        };
        assertNull(Interceptor.EMPTY.intercept(new Request(), chain));
    }
}
