/*
 * Holds a login reply: a time, an identifier token and the user's profile data, all kept as
 * strings.
 */
package ir.elnonor.pishkhan.Networking.Responses;

/**
 * Response of login request
 */
public class LoginResponse {
	public String time;
	public String identifier_token;
	public UserData user_data;
	
	/**
	 * A non-static inner class, so each UserData needs an enclosing LoginResponse.
	 */
	public class UserData {
		public String first_name;
		public String surname;
		public String email;
		public String gender;
		public String dob_year;
		public String dob_month;
		public String dob_day;
		public String credit;
	}
	
}
