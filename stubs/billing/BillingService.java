/*
 * Stand-in for the billing service that the app charges VIP readers through. The real service
 * can't be had here and is not rebuilt: this one always answers unpaid.
 */
package billing;

public class BillingService {

	/** Whether the reader has paid: never, here. */
	public static boolean isPaid() {
		return false;
	}

	/** Asks for a charge; the answer is whether it was paid: never, here. */
	public static boolean charge() {
		return false;
	}
}
