/*
 * Holds a purchase reply: a message and, under user_date, a credit value kept as a string.
 */
package ir.elnonor.pishkhan.Networking.Responses;

/**
 * Response of purchase request
 *
 */
public class PurchaseResponse {
	public String message;
	public PurchaseCredit user_date;
	
	public class PurchaseCredit {
		public String credit;
	}
}
