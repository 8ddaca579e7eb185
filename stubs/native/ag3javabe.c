/*
 * Stand-in for the host server's JNI bridge library ag3javabe.
 *
 * The Agentry Server is a native program that cannot be had here. This bridge implements
 * every native method of the library, and each one only calls the static method of the
 * same task in com.pelrolio.agentry.internal.AgentryServerStandIn, which does the host's
 * work in Java, and returns what it returns. An exception thrown there stays pending and
 * is passed on to the caller of the native method.
 *
 * Built by the Maven build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 */
#include <jni.h>

#define STAND_IN "com/pelrolio/agentry/internal/AgentryServerStandIn"

/* Finds the stand-in's static method; NULL with an exception pending when it is missing. */
static jclass standIn(JNIEnv *env, const char *name, const char *signature, jmethodID *method)
{
    jclass cls = (*env)->FindClass(env, STAND_IN);
    if (cls == NULL)
        return NULL;
    *method = (*env)->GetStaticMethodID(env, cls, name, signature);
    return *method == NULL ? NULL : cls;
}

/* com.pelrolio.agentry.Server */

JNIEXPORT jobject JNICALL Java_com_pelrolio_agentry_Server_findConfigurationFile(
    JNIEnv *env, jobject self, jstring fileName, jlong server)
{
    jmethodID m;
    jclass cls = standIn(env, "findConfigurationFile", "(Ljava/lang/String;J)Ljava/io/File;", &m);
    return cls == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m, fileName, server);
}

JNIEXPORT jstring JNICALL Java_com_pelrolio_agentry_Server_nativeDecryptPassword(
    JNIEnv *env, jobject self, jstring password, jlong server)
{
    jmethodID m;
    jclass cls = standIn(env, "decryptPassword", "(Ljava/lang/String;J)Ljava/lang/String;", &m);
    return cls == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m, password, server);
}

/* com.pelrolio.agentry.internal.AgentryLogger */

JNIEXPORT void JNICALL Java_com_pelrolio_agentry_internal_AgentryLogger_nativeLog(
    JNIEnv *env, jobject self, jint level, jstring message, jlong logger)
{
    jmethodID m;
    jclass cls = standIn(env, "log", "(ILjava/lang/String;J)V", &m);
    if (cls != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m, level, message, logger);
}

JNIEXPORT void JNICALL Java_com_pelrolio_agentry_internal_AgentryLogger_nativeUserLog(
    JNIEnv *env, jobject self, jint level, jstring message, jlong logger, jlong user)
{
    jmethodID m;
    jclass cls = standIn(env, "userLog", "(ILjava/lang/String;JJ)V", &m);
    if (cls != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m, level, message, logger, user);
}

/* com.pelrolio.agentry.internal.AgentrySessionData */

JNIEXPORT jstring JNICALL Java_com_pelrolio_agentry_internal_AgentrySessionData_getString(
    JNIEnv *env, jobject self, jlong sessionData, jstring key)
{
    jmethodID m;
    jclass cls = standIn(env, "getString", "(JLjava/lang/String;)Ljava/lang/String;", &m);
    return cls == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m, sessionData, key);
}

JNIEXPORT jdouble JNICALL Java_com_pelrolio_agentry_internal_AgentrySessionData_getDouble(
    JNIEnv *env, jobject self, jlong sessionData, jstring key)
{
    jmethodID m;
    jclass cls = standIn(env, "getDouble", "(JLjava/lang/String;)D", &m);
    return cls == NULL ? 0 : (*env)->CallStaticDoubleMethod(env, cls, m, sessionData, key);
}

JNIEXPORT jboolean JNICALL Java_com_pelrolio_agentry_internal_AgentrySessionData_getBoolean(
    JNIEnv *env, jobject self, jlong sessionData, jstring key)
{
    jmethodID m;
    jclass cls = standIn(env, "getBoolean", "(JLjava/lang/String;)Z", &m);
    return cls == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, m, sessionData, key);
}

JNIEXPORT jfloat JNICALL Java_com_pelrolio_agentry_internal_AgentrySessionData_getFloat(
    JNIEnv *env, jobject self, jlong sessionData, jstring key)
{
    jmethodID m;
    jclass cls = standIn(env, "getFloat", "(JLjava/lang/String;)F", &m);
    return cls == NULL ? 0 : (*env)->CallStaticFloatMethod(env, cls, m, sessionData, key);
}

JNIEXPORT jint JNICALL Java_com_pelrolio_agentry_internal_AgentrySessionData_getInteger(
    JNIEnv *env, jobject self, jlong sessionData, jstring key)
{
    jmethodID m;
    jclass cls = standIn(env, "getInteger", "(JLjava/lang/String;)I", &m);
    return cls == NULL ? 0 : (*env)->CallStaticIntMethod(env, cls, m, sessionData, key);
}

JNIEXPORT jlong JNICALL Java_com_pelrolio_agentry_internal_AgentrySessionData_getLong(
    JNIEnv *env, jobject self, jlong sessionData, jstring key)
{
    jmethodID m;
    jclass cls = standIn(env, "getLong", "(JLjava/lang/String;)J", &m);
    return cls == NULL ? 0 : (*env)->CallStaticLongMethod(env, cls, m, sessionData, key);
}

JNIEXPORT jstring JNICALL Java_com_pelrolio_agentry_internal_AgentrySessionData_evalFlunky(
    JNIEnv *env, jobject self, jlong sessionData, jstring text)
{
    jmethodID m;
    jclass cls = standIn(env, "evalFlunky", "(JLjava/lang/String;)Ljava/lang/String;", &m);
    return cls == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m, sessionData, text);
}

JNIEXPORT jbyteArray JNICALL Java_com_pelrolio_agentry_internal_AgentrySessionData_getBytes(
    JNIEnv *env, jobject self, jlong sessionData, jstring key)
{
    jmethodID m;
    jclass cls = standIn(env, "getBytes", "(JLjava/lang/String;)[B", &m);
    return cls == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m, sessionData, key);
}

/* com.pelrolio.agentry.internal.CallbackInterface */

JNIEXPORT void JNICALL Java_com_pelrolio_agentry_internal_CallbackInterface_dataReceived(
    JNIEnv *env, jobject self, jlong callback, jobject data)
{
    jmethodID m;
    jclass cls = standIn(env, "dataReceived", "(JLjava/lang/Object;)V", &m);
    if (cls != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m, callback, data);
}
