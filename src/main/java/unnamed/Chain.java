package unnamed;

/**
 * The rest of an interceptor chain, handed to each Interceptor.
 */
public interface Chain {
}
