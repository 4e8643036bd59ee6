package ir.elnonor.pishkhan.Networking.Responses;

/**
 * Response of api key request
 */
public class ApiKeyResponse {
	/**
	 * Field names match the JSON keys of the response, so renaming a field stops it from being
	 * filled.
	 */
	public String api_key;
	public String uuid;
	
	public ApiKeyResponse(String api_key, String uuid) {
		this.api_key = api_key;
		this.uuid = uuid;
	}
}
