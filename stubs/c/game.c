/* Stand-in for the game's native library (libgame.so, not rebuilt here): the one JNI entry the Java
 * side calls. It hands the voice status to the engine stand-in, org.hcg.IF.IF.onNativeVoiceStatus. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_mellaren_of_kings_gvoice_GVoiceController_setNativeCurrentStatus(JNIEnv *env, jclass cls, jint status) {
	jclass game = (*env)->FindClass(env, "org/hcg/IF/IF");
	if (game == NULL) {
		return;
	}
	jmethodID report = (*env)->GetStaticMethodID(env, game, "onNativeVoiceStatus", "(I)V");
	if (report != NULL) {
		(*env)->CallStaticVoidMethod(env, game, report, status);
	}
}
