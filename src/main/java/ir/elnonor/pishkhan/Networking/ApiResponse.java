package ir.elnonor.pishkhan.Networking;

/**
 * The outcome of one request to the server.
 *
 * @param <T> the type of the reply's body
 */
public class ApiResponse<T> {
    /**
     * The parsed reply; null on failure and for requests whose reply has no body.
     */
    public T body;
    /**
     * A message the user can read, set on failure.
     */
    public String errorMessage;
    /**
     * The HTTP status code, or 500 when the server could not be reached or its reply not read,
     * the status the screens word as a server error.
     */
    public int statusCode;

    /**
     * Only 2xx counts as success, so the 500 set for an unreachable server is a failure too.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
