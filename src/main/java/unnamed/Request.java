package unnamed;

/**
 * A request handed through an Interceptor chain.
 */
public class Request {
}
