/*
 * Stand-in for the native game engine (libkinside). The engine itself is not rebuilt: every
 * native method that the Java files declare is here, and each only prints its name and arguments
 * to stderr, one line a call, then returns.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *name, int count, jstring *args) {
    fprintf(stderr, "engine: %s(", name);
    for (int i = 0; i < count; i++) {
        const char *text = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : NULL;
        fprintf(stderr, "%s%s", i ? ", " : "", text ? text : "null");
        if (text) (*env)->ReleaseStringUTFChars(env, args[i], text);
    }
    fprintf(stderr, ")\n");
    fflush(stderr);
}

#define K(name) Java_com_dorvazo_kinside_Kinside4cpp_##name
#define NOARG(name) JNIEXPORT void JNICALL K(name)(JNIEnv *env, jclass c) { say(env, #name, 0, NULL); }
#define ONE(name) JNIEXPORT void JNICALL K(name)(JNIEnv *env, jclass c, jstring a) { jstring v[] = {a}; say(env, #name, 1, v); }
#define THREE(name) JNIEXPORT void JNICALL K(name)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d) { jstring v[] = {a, b, d}; say(env, #name, 3, v); }
#define SIX(name) JNIEXPORT void JNICALL K(name)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e, jstring f, jstring g) { jstring v[] = {a, b, d, e, f, g}; say(env, #name, 6, v); }
#define INTSTR(name) JNIEXPORT void JNICALL K(name)(JNIEnv *env, jclass c, jint i, jstring a) { fprintf(stderr, "engine: %s(%d, ", #name, (int) i); jstring v[] = {a}; say(env, "", 1, v); }

NOARG(initJNI)
NOARG(initSuccess)
ONE(initFailed)
SIX(onLoginSuccess)
ONE(onLoginFailed)
NOARG(onLogoutSuccess)
NOARG(onUserLogout)
NOARG(onLogoutFailed)
SIX(onSwitchUsered)
THREE(onPaySuccess)
ONE(onPayFailed)
THREE(onPayUnknown)
ONE(onPayUnLogin)
INTSTR(onAntiAddictionResult)
INTSTR(onRealNameSignInResult)
NOARG(onRealExit)
NOARG(onEnterBBS)

JNIEXPORT void JNICALL Java_com_DorvaZo_sdk_DorvaZoHttpCon_HttpSetSizeJni(JNIEnv *env, jobject o, jint object, jint size) {
    fprintf(stderr, "engine: HttpSetSizeJni(%d, %d)\n", (int) object, (int) size);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_DorvaZo_sdk_DorvaZoHttpCon_HttpGetDataJni(JNIEnv *env, jobject o, jint object, jbyteArray buf, jint size) {
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    fprintf(stderr, "engine: HttpGetDataJni(%d, %.*s, %d)\n", (int) object, (int) size, (const char *) bytes, (int) size);
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_DorvaZo_sdk_DorvaZoGLSurfaceView_nativeHttpMessage(JNIEnv *env, jobject o, jint object, jint what, jint status) {
    fprintf(stderr, "engine: httpMessage(%d, %d, %d)\n", (int) object, (int) what, (int) status);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_DorvaZo_sdk_DorvaZoGlobal_send2Stage(JNIEnv *env, jclass c, jint type, jint code, jstring message) {
    const char *text = message ? (*env)->GetStringUTFChars(env, message, NULL) : NULL;
    fprintf(stderr, "engine: send2Stage(%d, %d, %s)\n", (int) type, (int) code, text ? text : "null");
    if (text) (*env)->ReleaseStringUTFChars(env, message, text);
    fflush(stderr);
}
