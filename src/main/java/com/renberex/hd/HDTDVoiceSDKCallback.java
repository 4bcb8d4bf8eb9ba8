/*
 * Handles voice SDK results for the helper's room requests and reports membership changes back
 * through HDTDVoiceSDKHelper. Each handled request code clears the helper's pending flag so a new
 * enter or quit can be issued. Enter (8) and quit (10) results are JSON with roomName and code,
 * and they count only when roomName matches the name the helper requested; otherwise a helper
 * error code is reported. setIsInRoom stores the flag and forwards it, with the code and raw data,
 * to native code.
 */
package com.renberex.hd;

import android.util.Log;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HDTDVoiceSDKCallback implements IDHSDKCallback {
	private final String TAG = "HDTDVoiceSDKCallback";

	@Override
	public void onDHSDKResult(int requestCode, int resultCode, String data) {
		BaseActivity pActivity = BaseActivity.getInstance();
		// Returning here leaves the pending flag set, so later enter and quit calls keep returning
		// VE_OPERATING.
		if (pActivity == null) {
			Log.d(TAG, "BaseActivity is null!!!");
			return;
		}
		String sSrcName = HDTDVoiceSDKHelper.getInstance().getRoomName();
		int code = resultCode;
		String sRoomName = "";
		// Starts from the current membership, so a failed result leaves it unchanged.
		boolean bInRoom = HDTDVoiceSDKHelper.getInstance().getIsInRoom();
		switch (requestCode) {
		case 8:
			HDTDVoiceSDKHelper.getInstance().setIsRequest(false);
			try {
				JSONObject jObj = new JSONObject(data);
				sRoomName = jObj.optString("roomName");
				code = jObj.optInt("code");
				if (sSrcName.equals(sRoomName)) {
					if (code == 0) {
						bInRoom = true;
					} else {
						// A matching room with a nonzero code, say 3, is reported as
						// VE_ENTER_WITH_ERR_ID (14) and the stored name is cleared.
						code = HDTDVoiceSDKHelper.VE_ENTER_WITH_ERR_ID;
						HDTDVoiceSDKHelper.getInstance().setRoomName("");
					}
				} else {
					// A reply for another room also clears the stored name, so a later quitRoom
					// returns VE_QUIT_ROOM_NULL.
					code = HDTDVoiceSDKHelper.VE_ENTER_ROOM_NOT_EQUAL;
					HDTDVoiceSDKHelper.getInstance().setRoomName("");
				}
				HDTDVoiceSDKHelper.getInstance().setIsInRoom(bInRoom, code, data);
			} catch (JSONException e) {
				// Unparseable data counts as a failed enter and forces the in-room flag to false.
				code = HDTDVoiceSDKHelper.VE_ENTER_WITH_ERR_ID;
				HDTDVoiceSDKHelper.getInstance().setIsInRoom(false, code, data);
				e.printStackTrace();
			}
			break;
		case 9:
			HDTDVoiceSDKHelper.getInstance().setIsRequest(false);
			break;
		case 10:
			HDTDVoiceSDKHelper.getInstance().setIsRequest(false);
			try {
				JSONObject jObj = new JSONObject(data);
				sRoomName = jObj.optString("roomName");
				code = jObj.optInt("code");
				if (sSrcName.equals(sRoomName)) {
					if (code == 0) {
						bInRoom = false;
						HDTDVoiceSDKHelper.getInstance().setRoomName("");
						DHSDKHelper.getInstance().getVoice().onStop(BaseActivity.getInstance());
					} else {
						// The room name is kept, so quitRoom can be retried.
						code = HDTDVoiceSDKHelper.VE_QUIT_WITH_ERR_ID;
					}
				} else {
					code = HDTDVoiceSDKHelper.VE_QUIT_ROOM_NOT_EQUAL;
				}
				HDTDVoiceSDKHelper.getInstance().setIsInRoom(bInRoom, code, data);
			} catch (JSONException e) {
				code = HDTDVoiceSDKHelper.VE_QUIT_WITH_ERR_ID;
				// Unparseable quit data leaves the player marked as in the room.
				HDTDVoiceSDKHelper.getInstance().setIsInRoom(true, code, data);
				e.printStackTrace();
			}
			break;
		case 13:
			HDTDVoiceSDKHelper.getInstance().setIsRequest(false);
			break;
		case 14:
			HDTDVoiceSDKHelper.getInstance().setIsRequest(false);
			break;
		default:
			break;
		}
	}
}
