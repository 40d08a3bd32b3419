/*
 * setResult sets the status and body together, and subclasses or code in the same package read
 * them.
 */
package unnamed;

/**
 * The answer to a Request: its status code and body.
 */
public class Response {
    protected int statusCode;
    protected byte[] body;

    public void setResult(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
