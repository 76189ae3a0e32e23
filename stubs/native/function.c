/* Stand-in for libFunction.so (the native report library behind com.dr.report.swig): stores the fields it is given and prints one line per report instead of sending it. */

#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Common data, set once by ReportClient.initialize and DrReportProxy.init. */
static struct {
    int supplyId;
    int appVersion;
    int sysVersion;
    char *guid;
    char *language;
    char *deviceInfo;
    char *cacheDir;
    char *appVersionName;
    char *sysVersionName;
    char *packageName;
} common;

/* CBodyData5971: package report. */
typedef struct {
    unsigned int m_uiIndex;
    char *m_strPkgname;
    unsigned int m_uiTotal;
    unsigned int m_uiTimeout_total;
} CBodyData5971;

/* CBodyData5972: button click report. */
typedef struct {
    unsigned int m_uiButton_count;
    char *m_strButton_key;
} CBodyData5972;

/* CBodyData5973: key-value report. */
typedef struct {
    char *m_strKey;
    char *m_strValue;
} CBodyData5973;

/* The report manager keeps no state; the struct only gives new_ something to allocate. */
typedef struct {
    char unused;
} ReportManagerProxy;

/* Replaces *field with a copy of the Java string; a null string leaves NULL. */
static void set_string(JNIEnv *env, char **field, jstring value)
{
    free(*field);
    *field = NULL;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        if (chars == NULL) {
            return;
        }
        *field = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

static const char *str(const char *s)
{
    return s != NULL ? s : "";
}

/* As the SWIG wrappers do for a null reference argument. */
static jboolean throw_null(JNIEnv *env, const char *message)
{
    jclass cls = (*env)->FindClass(env, "java/lang/NullPointerException");
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
    return JNI_FALSE;
}

static void print_line(const char *line)
{
    printf("libFunction: %s [app=%s %s(%d) supply=%d]\n", line, str(common.packageName),
           str(common.appVersionName), common.appVersion, common.supplyId);
    fflush(stdout);
}

/* ---- com.dr.report.swig.ReportCommonDataJNI ---- */

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setSupplyId(JNIEnv *env, jclass cls, jint p0)
{
    common.supplyId = p0;
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setGuid(JNIEnv *env, jclass cls, jstring p0)
{
    set_string(env, &common.guid, p0);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setAppVersion(JNIEnv *env, jclass cls, jint p0)
{
    common.appVersion = p0;
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setLanguage(JNIEnv *env, jclass cls, jstring p0)
{
    set_string(env, &common.language, p0);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setSysVersion(JNIEnv *env, jclass cls, jint p0)
{
    common.sysVersion = p0;
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setDeviceInfo(JNIEnv *env, jclass cls, jstring p0)
{
    set_string(env, &common.deviceInfo, p0);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setCacheDir(JNIEnv *env, jclass cls, jstring p0)
{
    set_string(env, &common.cacheDir, p0);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setAppVersionName(JNIEnv *env, jclass cls, jstring p0)
{
    set_string(env, &common.appVersionName, p0);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setSysVersionName(JNIEnv *env, jclass cls, jstring p0)
{
    set_string(env, &common.sysVersionName, p0);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportCommonDataJNI_setPackageName(JNIEnv *env, jclass cls, jstring p0)
{
    set_string(env, &common.packageName, p0);
}

/* ---- com.dr.report.swig.ReportManagerJNI: CBodyData5971 ---- */

JNIEXPORT jlong JNICALL Java_com_dr_report_swig_ReportManagerJNI_new_1CBodyData5971(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)calloc(1, sizeof(CBodyData5971));
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5971_1m_1uiIndex_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2)
{
    ((CBodyData5971 *)(intptr_t)jarg1)->m_uiIndex = (unsigned int)jarg2;
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5971_1m_1strPkgname_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2)
{
    set_string(env, &((CBodyData5971 *)(intptr_t)jarg1)->m_strPkgname, jarg2);
}

JNIEXPORT jstring JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5971_1m_1strPkgname_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_)
{
    return (*env)->NewStringUTF(env, str(((CBodyData5971 *)(intptr_t)jarg1)->m_strPkgname));
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5971_1m_1uiTotal_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2)
{
    ((CBodyData5971 *)(intptr_t)jarg1)->m_uiTotal = (unsigned int)jarg2;
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5971_1m_1uiTimeout_1total_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2)
{
    ((CBodyData5971 *)(intptr_t)jarg1)->m_uiTimeout_total = (unsigned int)jarg2;
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_delete_1CBodyData5971(JNIEnv *env, jclass cls, jlong jarg1)
{
    CBodyData5971 *data = (CBodyData5971 *)(intptr_t)jarg1;
    free(data->m_strPkgname);
    free(data);
}

/* ---- CBodyData5972 ---- */

JNIEXPORT jlong JNICALL Java_com_dr_report_swig_ReportManagerJNI_new_1CBodyData5972(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)calloc(1, sizeof(CBodyData5972));
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5972_1m_1uiButton_1count_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2)
{
    ((CBodyData5972 *)(intptr_t)jarg1)->m_uiButton_count = (unsigned int)jarg2;
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5972_1m_1strButton_1key_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2)
{
    set_string(env, &((CBodyData5972 *)(intptr_t)jarg1)->m_strButton_key, jarg2);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_delete_1CBodyData5972(JNIEnv *env, jclass cls, jlong jarg1)
{
    CBodyData5972 *data = (CBodyData5972 *)(intptr_t)jarg1;
    free(data->m_strButton_key);
    free(data);
}

/* ---- CBodyData5973 ---- */

JNIEXPORT jlong JNICALL Java_com_dr_report_swig_ReportManagerJNI_new_1CBodyData5973(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)calloc(1, sizeof(CBodyData5973));
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5973_1m_1strKey_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2)
{
    set_string(env, &((CBodyData5973 *)(intptr_t)jarg1)->m_strKey, jarg2);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_CBodyData5973_1m_1strValue_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2)
{
    set_string(env, &((CBodyData5973 *)(intptr_t)jarg1)->m_strValue, jarg2);
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_delete_1CBodyData5973(JNIEnv *env, jclass cls, jlong jarg1)
{
    CBodyData5973 *data = (CBodyData5973 *)(intptr_t)jarg1;
    free(data->m_strKey);
    free(data->m_strValue);
    free(data);
}

/* ---- ReportManagerProxy ---- */

JNIEXPORT jlong JNICALL Java_com_dr_report_swig_ReportManagerJNI_new_1ReportManagerProxy(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)calloc(1, sizeof(ReportManagerProxy));
}

JNIEXPORT void JNICALL Java_com_dr_report_swig_ReportManagerJNI_delete_1ReportManagerProxy(JNIEnv *env, jclass cls, jlong jarg1)
{
    free((ReportManagerProxy *)(intptr_t)jarg1);
}

/* Report(package data) */
JNIEXPORT jboolean JNICALL Java_com_dr_report_swig_ReportManagerJNI_ReportManagerProxy_1Report_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_)
{
    CBodyData5971 *data = (CBodyData5971 *)(intptr_t)jarg2;
    char line[1024];
    if (data == NULL) {
        return throw_null(env, "CBodyData5971 const & reference is null");
    }
    snprintf(line, sizeof(line), "report 5971 package pkgname=%s index=%u total=%u timeout_total=%u",
             str(data->m_strPkgname), data->m_uiIndex, data->m_uiTotal, data->m_uiTimeout_total);
    print_line(line);
    return JNI_TRUE;
}

/* Report(button data) */
JNIEXPORT jboolean JNICALL Java_com_dr_report_swig_ReportManagerJNI_ReportManagerProxy_1Report_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_)
{
    CBodyData5972 *data = (CBodyData5972 *)(intptr_t)jarg2;
    char line[1024];
    if (data == NULL) {
        return throw_null(env, "CBodyData5972 const & reference is null");
    }
    snprintf(line, sizeof(line), "report 5972 button key=%s count=%u",
             str(data->m_strButton_key), data->m_uiButton_count);
    print_line(line);
    return JNI_TRUE;
}

/* Report(key-value data) */
JNIEXPORT jboolean JNICALL Java_com_dr_report_swig_ReportManagerJNI_ReportManagerProxy_1Report_1_1SWIG_12(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_)
{
    CBodyData5973 *data = (CBodyData5973 *)(intptr_t)jarg2;
    char line[1024];
    if (data == NULL) {
        return throw_null(env, "CBodyData5973 const & reference is null");
    }
    snprintf(line, sizeof(line), "report 5973 keyvalue key=%s value=%s",
             str(data->m_strKey), str(data->m_strValue));
    print_line(line);
    return JNI_TRUE;
}
