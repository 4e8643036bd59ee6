package ir.elnonor.pishkhan.Networking.Responses;

/**
 * Response of link generating request
 *
 */
public class LinkResponse {
	public String url;
	/**
	 * Both times are kept as the raw strings the server sends, with no parsing here.
	 */
	public String create_time;
	public String expiry_time;
}
