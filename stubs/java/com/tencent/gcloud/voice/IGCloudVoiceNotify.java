/* Stand-in for the voice service's callback interface (outside code): the callbacks GVoiceController implements. */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
	void OnJoinRoom(int code, String roomName, int memberID);

	void OnStatusUpdate(int status, String roomName, int memberID);

	void OnQuitRoom(int code, String roomName);

	void OnRoleChanged(int code, String roomName, int memberID, int role);

	void OnMemberVoice(int[] members, int count);

	void OnMemberVoice(String roomName, int memberID, int status);

	void OnUploadFile(int code, String filePath, String fileID);

	void OnDownloadFile(int code, String filePath, String fileID);

	void OnPlayRecordedFile(int code, String filePath);

	void OnApplyMessageKey(int code);

	void OnSpeechToText(int code, String fileID, String result);

	void OnRecording(char[] data, int size);

	void OnSpeechTranslate(int code, String filePath, String fileID, String result, int elapse);

	void OnStreamSpeechToText(int code, int error, String fileID, String result);

	void OnEvent(int code, String info);
}
