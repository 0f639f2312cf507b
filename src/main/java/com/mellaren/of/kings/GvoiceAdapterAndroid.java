/*
 * Static facade that forwards voice setup, recording, upload, playback, room and audio-device
 * calls to the GVoiceController singleton. It lets callers use these without holding a controller
 * reference. Each method fetches the singleton afresh and returns its result unchanged. The one
 * exception is isGvoicePrepared, which answers without asking the controller.
 */
package com.mellaren.of.kings;

import com.mellaren.of.kings.gvoice.GVoiceController;

public class GvoiceAdapterAndroid {

	public static void prepareAudio(String dir){
		GVoiceController.getInstance().prepareAudio(dir);
	}
	
	/**
	 * Always returns true whatever the controller's state, so a caller gating on it never waits
	 * for prepareAudio to finish.
	 */
	public static Boolean isGvoicePrepared(){
		return true;
	}
	
	public static void onApplyAuthKey(){
		GVoiceController.getInstance().onApplyAuthKey();
	}
	
	public static void onStartRecord() {
		GVoiceController.getInstance().startRecord();
	}
	
	public static void onStopRecord() {
		GVoiceController.getInstance().stopRecord();
	}
	
	public static void onUpload(){
		GVoiceController.getInstance().upload();
	}
	
	public static void onPlay(final String id){
		GVoiceController.getInstance().Play(id);
	}
	
	public static void onStopPlay(){
		GVoiceController.getInstance().stopPlay();
	}
	
	/**
	 * The controller's String is passed back untouched; any parsing into a number is left to the
	 * caller.
	 */
	public static String GetFileSeconds(){
		return GVoiceController.getInstance().GetFileSeconds();
	}
	
	public static int getVoiceLevel(){
		return GVoiceController.getInstance().getVoiceLevel();
	}
	
	/**
	 * The mode is forwarded as is; its meaning lives in the controller.
	 */
	public static void setVoiceMode(int mode){
		GVoiceController.getInstance().setVoiceMode(mode);
	}
	
	public static void setRoleType(int roleType){
		GVoiceController.getInstance().setRoleType(roleType);
	}
	
	public static void onJoinRoom(String roomName){
		GVoiceController.getInstance().onJoinRoom(roomName);
	}
	
	public static void onQuitRoom(String roomName){
		GVoiceController.getInstance().onQuitRoom(roomName);
	}
	
	/**
	 * One boolean both enables and disables the microphone; openSpeaker below does the same for
	 * the speaker.
	 */
	public static void openMic(boolean open){
		GVoiceController.getInstance().openMic(open);
	}
	
	public static void openSpeaker(boolean open){
		GVoiceController.getInstance().openSpeaker(open);
	}
}
