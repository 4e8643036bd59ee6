package ir.elnonor.pishkhan.Networking.Responses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of Version Information request
 */
public class VersionInfoResponse {
	public GeneralInfo general_info;
	public UserData user_data;
	
	/**
	 * Repeats the fields of LoginResponse.UserData, but the two are separate types and cannot be
	 * assigned to each other.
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
	
	/**
	 * Groups the server, device and application sections found under "general_info".
	 */
	public class GeneralInfo {
		public Server server;
		public Device device;
		public Application application;
	}
	
	public class Server {
		public String date_time;
	}
	
	public class Device {
		public String platform_type;
		public String platform_version;
		public String manufacturer;
		public String model;
		public String locale;
		public String screen_size;
		public String app_version;
		public String registered_at;
	}
	
	public class Application {
		/**
		 * Callers compare app_version against require and last to decide whether an update is
		 * forced or optional.
		 */
		public Version require; //the minimum application version that is allowed to be used.
		public Version last;    //the last available application version.
	}
	
	/**
	 * Static, so a Version holds no reference to its outer VersionInfoResponse, which is not
	 * Serializable.
	 */
	public static class Version implements Serializable {
		/**
		 * Held as a float, so a version like 1.10 reads the same as 1.1 and cannot tell them
		 * apart.
		 */
		public float app_version;
		public String platform_type;
		public String platform_version;
		public String change_log; // logs of this version
		public String created_date;
		public List<DownloadLink> download_links;

		public Version() {
			// Starts as an empty list, so a response with no download links still leaves a
			// non-null list to loop over.
			download_links = new ArrayList<>(0);
		}
	}
	
	public static class DownloadLink implements Serializable {
		public String title;
		public String url;
		public String logo;

		@Override
		public String toString() {
			return title;
		}
	}
}
