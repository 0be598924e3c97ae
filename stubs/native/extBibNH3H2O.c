/*
 * Stand-in for the native NH3-H2O property library (libextBibNH3H2O): each native method of
 * cyveVia.NH3H2OExt hands its arguments to the static method of the same name in the Java
 * class bibTEP.NH3H2OLibrary, which does the work.
 */
#include <jni.h>

static void forward(JNIEnv *env, const char *name, jdoubleArray args, jdoubleArray res) {
    jclass c = (*env)->FindClass(env, "bibTEP/NH3H2OLibrary");
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, "([D[D)V");
    (*env)->CallStaticVoidMethod(env, c, m, args, res);
}

JNIEXPORT void JNICALL Java_cyveVia_NH3H2OExt_init(JNIEnv *env, jobject self, jstring dir, jstring c0, jstring c1,
        jstring c2, jstring c3, jstring c4, jintArray paramSPT, jdoubleArray fract, jdoubleArray initProps) {
    jclass c = (*env)->FindClass(env, "bibTEP/NH3H2OLibrary");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "init",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[I[D[D)V");
    (*env)->CallStaticVoidMethod(env, c, m, dir, c0, c1, c2, c3, c4, paramSPT, fract, initProps);
}

JNIEXPORT void JNICALL Java_cyveVia_NH3H2OExt_calcprops(JNIEnv *env, jobject self, jdoubleArray a, jdoubleArray r) {
    forward(env, "calcprops", a, r);
}

JNIEXPORT void JNICALL Java_cyveVia_NH3H2OExt_calcpropsPH(JNIEnv *env, jobject self, jdoubleArray a, jdoubleArray r) {
    forward(env, "calcpropsPH", a, r);
}

JNIEXPORT void JNICALL Java_cyveVia_NH3H2OExt_calcpropsSH(JNIEnv *env, jobject self, jdoubleArray a, jdoubleArray r) {
    forward(env, "calcpropsSH", a, r);
}

JNIEXPORT void JNICALL Java_cyveVia_NH3H2OExt_calcpropsPS(JNIEnv *env, jobject self, jdoubleArray a, jdoubleArray r) {
    forward(env, "calcpropsPS", a, r);
}

JNIEXPORT void JNICALL Java_cyveVia_NH3H2OExt_calcSatPressure(JNIEnv *env, jobject self, jdoubleArray a, jdoubleArray r) {
    forward(env, "calcSatPressure", a, r);
}

JNIEXPORT void JNICALL Java_cyveVia_NH3H2OExt_calcSatTemperature(JNIEnv *env, jobject self, jdoubleArray a,
        jdoubleArray r) {
    forward(env, "calcSatTemperature", a, r);
}
