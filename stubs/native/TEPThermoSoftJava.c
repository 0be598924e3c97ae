/*
 * Stand-in for the native ThermoSoft library (libTEPThermoSoftJava): each native method of
 * cyveVia.TEPThermoSoft hands its arguments to the static method of the same name in the Java
 * class bibTEP.ThermoSoftLibrary, which does the work.
 */
#include <jni.h>

static jclass lib(JNIEnv *env) {
    return (*env)->FindClass(env, "bibTEP/ThermoSoftLibrary");
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, lib(env), name, sig);
}

JNIEXPORT jint JNICALL Java_cyveVia_TEPThermoSoft_InitSession(JNIEnv *env, jobject self, jstring n) {
    return (*env)->CallStaticIntMethod(env, lib(env), method(env, "InitSession", "(Ljava/lang/String;)I"), n);
}

JNIEXPORT void JNICALL Java_cyveVia_TEPThermoSoft_FermerSession(JNIEnv *env, jobject self) {
    (*env)->CallStaticVoidMethod(env, lib(env), method(env, "FermerSession", "()V"));
}

JNIEXPORT jint JNICALL Java_cyveVia_TEPThermoSoft_ChargerSysteme(JNIEnv *env, jobject self, jstring n) {
    return (*env)->CallStaticIntMethod(env, lib(env), method(env, "ChargerSysteme", "(Ljava/lang/String;)I"), n);
}

JNIEXPORT void JNICALL Java_cyveVia_TEPThermoSoft_Ecrire(JNIEnv *env, jobject self, jstring n, jdouble a) {
    (*env)->CallStaticVoidMethod(env, lib(env), method(env, "Ecrire", "(Ljava/lang/String;D)V"), n, a);
}

JNIEXPORT void JNICALL Java_cyveVia_TEPThermoSoft_Calculer(JNIEnv *env, jobject self, jstring n) {
    (*env)->CallStaticVoidMethod(env, lib(env), method(env, "Calculer", "(Ljava/lang/String;)V"), n);
}

JNIEXPORT jdouble JNICALL Java_cyveVia_TEPThermoSoft_Lire(JNIEnv *env, jobject self, jstring n) {
    return (*env)->CallStaticDoubleMethod(env, lib(env), method(env, "Lire", "(Ljava/lang/String;)D"), n);
}
