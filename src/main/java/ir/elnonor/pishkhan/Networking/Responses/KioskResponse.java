/*
 * Wraps a list of KCollection items; the list starts null, not empty.
 */
package ir.elnonor.pishkhan.Networking.Responses;

import ir.elnonor.pishkhan.model.KCollection;

import java.util.ArrayList;

public class KioskResponse {
	public ArrayList<KCollection> list;
}
