package signin;

/**
 * Stand-in for the platform's sign-in service, which is not rebuilt here: it needs no network and
 * signs in the account named in `account`, or fails with `errorCode` while that is not 0.
 */
public final class SignInService {
	public static String account = "Player One";
	public static int errorCode;

	public interface Callback {
		void onResult(String account, String playerId, int errorCode);
	}

	public static void signIn(Callback callback) {
		if (errorCode != 0) {
			callback.onResult(null, null, errorCode);
		} else {
			callback.onResult(account, "p" + Integer.toHexString(account.hashCode()), 0);
		}
	}
}
