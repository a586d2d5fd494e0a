/*
 * Native side of com.solnomex.account.MLFunc: the request signature.
 * getSolnomexSign(s) is the MD5 of the signature string, computed by
 * com.melredor.sdk.utils.EncryptUtils.md5 called back through JNI.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_solnomex_account_MLFunc_getSolnomexSign(JNIEnv *env, jclass clazz, jstring content)
{
    jclass utils = (*env)->FindClass(env, "com/melredor/sdk/utils/EncryptUtils");
    if (utils == NULL) {
        return NULL;
    }
    jmethodID md5 = (*env)->GetStaticMethodID(env, utils, "md5", "(Ljava/lang/String;)Ljava/lang/String;");
    if (md5 == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, utils, md5, content);
}
