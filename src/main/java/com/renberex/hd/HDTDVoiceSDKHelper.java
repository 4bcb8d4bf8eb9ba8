/*
 * Wraps the DH voice SDK with one room state held in static fields: an init flag, the requested
 * room name, an in-room flag and a pending-request flag. initVoice must run first;
 * enterModeTeamRoom and quitRoom check those flags, return a VE_ error code when the call is not
 * allowed, and otherwise start an asynchronous request and mark it pending. HDTDVoiceSDKCallback
 * later clears the pending flag and sets membership through setIsInRoom, which also reports to
 * native code. Mic and speaker calls require being in a room and otherwise return the SDK's own
 * result.
 */
package com.renberex.hd;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dh.DHSDKHelper;

import java.util.HashMap;

public class HDTDVoiceSDKHelper {
	private final static String TAG = "HDTDVoiceSDKHelper";

	// 错误码
	public static final int VE_NOERROR = 0;
	public static final int VE_INIT_FAILURE = 1;
	public static final int VE_OPERATING = 2;
	public static final int VE_NOT_INIT = 3;
	public static final int VE_OPERATE_FAILURE = 4;
	public static final int VE_NOT_IN_ROOM = 5;
	public static final int VE_ENTER_FAILURE = 11;
	public static final int VE_ENTER_INIT_FAILURE = 12;
	public static final int VE_ENTER_ROOM_NULL = 13;
	public static final int VE_ENTER_WITH_ERR_ID = 14;
	public static final int VE_ENTER_ROOM_NOT_EQUAL = 15;
	public static final int VE_ENTER_ALREADY_IN_ROOM = 16;
	public static final int VE_QUIT_FAILURE = 21;
	public static final int VE_QUIT_INIT_FAILURE = 22;
	public static final int VE_QUIT_ROOM_NULL = 23;
	public static final int VE_QUIT_WITH_ERR_ID = 24;
	public static final int VE_QUIT_ROOM_NOT_EQUAL = 25;

	private static HDTDVoiceSDKHelper m_instance = null;
	/**
	 * All state is static, so the instance methods act on the same fields as the static ones.
	 */
	public static HDTDVoiceSDKHelper getInstance() {
		if (m_instance == null) {
			m_instance = new HDTDVoiceSDKHelper();
		}
		return m_instance;
	}
	
	private static String m_uId = "";
	private static String m_uName = "";
	/**
	 * enterModeTeamRoom hands this callback to the SDK; quitRoom passes none.
	 */
	private static HDTDVoiceSDKCallback m_pCallback = new HDTDVoiceSDKCallback(); 

	private static Toast m_kToast = null;
	
	// !!!!!!!!!!房间为null时，进入房间和退出房间均失败，请先保证有一个房间存在，否则进入与退出不准确
	private static String m_sRoomName = "";
	/**
	 * Set when an enter or quit is issued and cleared by the callback; while true, further enter
	 * and quit calls return VE_OPERATING.
	 */
	private static boolean m_bRequest = false;
	private static boolean m_bInit = false;
	private static boolean m_bInRoom = false;

	public void setRoomName(String sRoomName) {
		m_sRoomName = sRoomName;
	}

	public String getRoomName() {
		return m_sRoomName;
	}

	public void setIsRequest(boolean bRequest) {
		m_bRequest = bRequest;
	}

	/**
	 * Besides storing the flag, forwards the result to native code on the caller's thread.
	 */
	public void setIsInRoom(boolean bIn, int errCode, String info) {
		m_bInRoom = bIn;
		setEnterTeamVoice(bIn, errCode, info);
	}

	public boolean getIsInRoom() {
		return m_bInRoom;
	}
	
	/**
	 * Only userId goes into the SDK config; the name is just kept in a field, and the method
	 * returns true in every case.
	 */
	public static  boolean initVoice(String uId,String uName)
	{
		Log.d("DHSDKCallback","init start");
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("userId", uId);
		DHSDKHelper.getInstance().getVoice().loadConfig(config);
		m_bInit=true;
		m_uId=uId;
		m_uName=uName;
		Log.d("DHSDKCallback","init end");
		return true;
	}
	

	
	public static int enterModeTeamRoom(String roomName)
	{
		// Checks run in this order, so an uninitialised helper returns 12 even for an empty room
		// name; roomName must be non-null since isEmpty is called on it.
		if (!m_bInit) 
		{
			Log.d(TAG, "enter, please init first!!!");
			return VE_ENTER_INIT_FAILURE;
		} 
		else if (roomName.isEmpty()) 
		{
			Log.d(TAG, "enter, roomName is null!!!");
			return VE_ENTER_ROOM_NULL;
		} 
		else if (m_bInRoom) 
		{
			Log.d(TAG, "enter, player is already in room!!!");
			return VE_ENTER_ALREADY_IN_ROOM;
		} 
		else if (m_bRequest) 
		{
			Log.d(TAG, "enter, in operation!!!");
			return VE_OPERATING;
		} 
		else 
		{
			// Resumes the voice engine for the current activity before asking to enter.
			DHSDKHelper.getInstance().getVoice().onResume(BaseActivity.getInstance());
			//进入组队房间
			DHSDKHelper.getInstance().getVoice().enterModeTeamRoom(roomName, m_pCallback);
			m_bRequest = true;
			// Recorded before any reply arrives; the callback compares the reply's roomName
			// against it.
			m_sRoomName = roomName;
			Log.d(TAG, "enter " + roomName);
			return VE_NOERROR;
		}
	}
	
	public static  int quitRoom()
	{
		if (!m_bInit) 
		{
			Log.d(TAG, "quit, please init first!!!");
			return VE_QUIT_INIT_FAILURE;
		} 
		else if ("".equals(m_sRoomName)) 
		{
			Log.d(TAG, "quit, roomName is null!!!");
			return VE_QUIT_ROOM_NULL;
		} 
		else if (m_bRequest) 
		{
			Log.d(TAG, "quit, in operation!!!");
			return VE_OPERATING;
		} 
		else 
		{
			DHSDKHelper.getInstance().getVoice().quitRoom(m_sRoomName);
			m_bRequest = true;
			Log.d(TAG, "quit " + m_sRoomName);
			return VE_NOERROR;
		}
	}
	
	public static  int openMic()
	{
		if (!m_bInit) 
		{
			Log.d(TAG, "openMic please init first!!!");
			return VE_NOT_INIT;
		} 
		else if (!m_bInRoom) 
		{
			Log.d(TAG, "openMic room is null!!!");
			return VE_NOT_IN_ROOM;
		} 
		else 
		{
			// The SDK's return value is passed through unchanged rather than mapped to a VE_ code.
			int result = DHSDKHelper.getInstance().getVoice().openMic();
			Log.d(TAG, "openMic operate result, " + result);
			return result;
		}
	}
	
	public static int closeMic()
	{
		if (!m_bInit) 
		{
			Log.d(TAG, "closeMic please init first");
			return VE_NOT_INIT;
		} 
		else if (!m_bInRoom) 
		{
			Log.d(TAG, "closeMic room is null!!!");
			return VE_NOT_IN_ROOM;
		} 
		else {
			int result = DHSDKHelper.getInstance().getVoice().closeMic();
			Log.d(TAG, "closeMic operate result, " + result);
			return result;
		}
	}
	
	public static int openSpeaker()
	{
		if (!m_bInit) 
		{
			Log.d(TAG, "openSpeaker please init first");
			return VE_NOT_INIT;
		} 
		else if (!m_bInRoom) 
		{
			Log.d(TAG, "openSpeaker room is null!!!");
			return VE_NOT_IN_ROOM;
		} 
		else {
			int result = DHSDKHelper.getInstance().getVoice().openSpeaker();
			Log.d(TAG, "openSpeaker operate result, " + result);
			return result;
		}
	}
	
	public static  int closeSpeaker()
	{
		if (!m_bInit) 
		{
			Log.d(TAG, "closeSpeaker please init first");
			return VE_NOT_INIT;
		} 
		else if (!m_bInRoom) {
			Log.d(TAG, "closeSpeaker room is null!!!");
			return VE_NOT_IN_ROOM;
		} 
		else {
			int result =  DHSDKHelper.getInstance().getVoice().closeSpeaker();
			Log.d(TAG, "closeSpeaker operate result, " + result);
			return result;
		}
	}
	
	private static void ShowToast(final String sMsg){
		// Posting to the main looper lets this be called from any thread; cancelling the previous
		// toast leaves only the latest message on screen.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(null!=m_kToast)
				{
					m_kToast.cancel();
				}

				m_kToast = Toast.makeText(BaseActivity.getInstance(), sMsg, Toast.LENGTH_SHORT);
				m_kToast.show();
			}
		});
	}
	
	public void onDestory() {
		if(null!=m_kToast)
		{
			m_kToast.cancel();
		}
		// The return code is ignored, so a quit refused for no init, no room name or a pending
		// request goes unreported.
		HDTDVoiceSDKHelper.quitRoom();
	}
	
	/**
	 * Implemented in native code; receives every membership change made through setIsInRoom.
	 */
	private static native void setEnterTeamVoice(boolean result, int errCode, String info);
}
