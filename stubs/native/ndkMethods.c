/*
 * Stand-in for the native library ndkMethods: each value comes from a setting, the Java system
 * property named below ("" when unset), read through JNI.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
			(*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL Java_il_co_calrivia_base_BaseEncryption_encryptionKey(JNIEnv *env, jclass cls)
{
	return property(env, "ndk.encryptionKey");
}

JNIEXPORT jstring JNICALL Java_il_co_calrivia_server_1requests_ApplicationTokenServerRequest_applicationToken(JNIEnv *env, jclass cls)
{
	return property(env, "ndk.applicationToken");
}
