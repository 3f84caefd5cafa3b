/* Stand-in for the native library "game" (the cocos2d-x engine and the game's C++): only the two
 * native methods of AstropupXBridge, each writing the id it received to the Android log. */
#include <jni.h>

static void logId(JNIEnv *env, const char *tag, jstring itemId) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, tag), itemId);
}

JNIEXPORT void JNICALL Java_com_zalleza_astropup_AstropupXBridge_BuyItemCallback(JNIEnv *env, jclass cls, jstring itemId) {
	logId(env, "BuyItemCallback", itemId);
}

JNIEXPORT void JNICALL Java_com_zalleza_astropup_AstropupXBridge_RestoreInAppPurchases(JNIEnv *env, jclass cls, jstring itemId) {
	logId(env, "RestoreInAppPurchases", itemId);
}
