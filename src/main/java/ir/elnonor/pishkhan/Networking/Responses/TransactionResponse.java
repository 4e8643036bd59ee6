/*
 * Wraps a list of TransactionRecord items; the list starts null, not empty.
 */
package ir.elnonor.pishkhan.Networking.Responses;

import ir.elnonor.pishkhan.model.TransactionRecord;

import java.util.ArrayList;

public class TransactionResponse {
	public ArrayList<TransactionRecord> transactions;
	
}
