package unnamed;

/**
 * The answer to a Request.
 */
public class Response {
}
