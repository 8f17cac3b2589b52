/*
 * Keeps the login state in one private shared-preferences file. createLoginSession writes every
 * key and the logged-in flag in one synchronous commit, and the getters read them back, returning
 * "" or false when a key is absent. The two logout methods differ in what they remove. logoutUser
 * wipes the file, while logoutUserSwitch drops only the event and the logged-in flag. Each then
 * starts the next screen from the stored context. A single Editor, made in the constructor, is
 * reused by every write.
 */
package com.welvonex.siemens.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.welvonex.siemens.SelectEventActivity;
import com.welvonex.siemens.SignUpActivity;

/**
 * Login session kept in shared preferences: the user's access token, attendee id and paid flag,
 * and the selected event.
 */
public class SessionManagement {

	/**
	 * Name of the preferences file; renaming it leaves sessions saved under the old name unread.
	 */
	private static final String PREF_NAME = "WelvonexSession";

	private static final String KEY_ACCESS_TOKEN = "api_access_token";
	private static final String KEY_ATTENDEE_ID = "attendee_id";
	private static final String KEY_SKIP_FLAG = "skip_flag";
	private static final String KEY_EVENT_ID = "event_id";
	private static final String KEY_EVENT_NAME = "event_name";
	private static final String KEY_IS_LOGGED_IN = "is_logged_in";

	private SharedPreferences pref;
	/**
	 * Created once and reused, so every method that writes must end with commit for its changes to
	 * be stored.
	 */
	private Editor editor;
	private Context context;

	public SessionManagement(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public void createLoginSession(String accessToken, String attendeeId,
			String skipFlag, String eventId, String eventName) {
		editor.putString(KEY_ACCESS_TOKEN, accessToken);
		editor.putString(KEY_ATTENDEE_ID, attendeeId);
		editor.putString(KEY_SKIP_FLAG, skipFlag);
		editor.putString(KEY_EVENT_ID, eventId);
		editor.putString(KEY_EVENT_NAME, eventName);
		editor.putBoolean(KEY_IS_LOGGED_IN, true);
		// commit writes synchronously, so a screen built right after this call already sees the
		// new session.
		editor.commit();
	}

	/**
	 * Returns "" when no session was ever stored or after logoutUser.
	 */
	public String getAccessToken() {
		return pref.getString(KEY_ACCESS_TOKEN, "");
	}

	public String getEventId() {
		return pref.getString(KEY_EVENT_ID, "");
	}

	public String getEventName() {
		return pref.getString(KEY_EVENT_NAME, "");
	}

	public String getSkipFlag() {
		return pref.getString(KEY_SKIP_FLAG, "");
	}

	/**
	 * Stays false until createLoginSession; after logoutUserSwitch it is false even though the
	 * access token remains.
	 */
	public boolean isLoggedIn() {
		return pref.getBoolean(KEY_IS_LOGGED_IN, false);
	}

	/**
	 * Clears the whole session and opens sign-up as a new task.
	 */
	public void logoutUser() {
		// clear removes every key in the file, including keys this class does not write, and
		// commit applies the clear.
		editor.clear();
		editor.commit();

		Intent i = new Intent(context, SignUpActivity.class);
		// Clearing the task means Back cannot return to screens opened while signed in.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}

	/**
	 * Leaves the current event (the user stays signed up) and opens the event selection.
	 */
	public void logoutUserSwitch() {
		// The access token, attendee id and skip flag are kept, so the user can pick another event
		// without signing up again.
		editor.remove(KEY_EVENT_ID);
		editor.remove(KEY_EVENT_NAME);
		editor.remove(KEY_IS_LOGGED_IN);
		editor.commit();

		Intent i = new Intent(context, SelectEventActivity.class);
		// If the event selection is already in the task, CLEAR_TOP finishes the screens above it
		// instead of stacking a second copy.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
}
