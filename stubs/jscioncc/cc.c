/* Stand-in for the camera-control library jscioncc: a camera-control interface on an open serial
 * interface, Dage and Sony cameras, and a camera dialog with no window that stays open until it
 * is closed. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>

#define FN(name) JNIEXPORT jint JNICALL Java_scion_fg_cc_jscioncc_##name
#define SCC_OK 0
#define SCC_ERROR 1
#define SCC_CAMERA_NOT_SUPPORTED 2

static const char *cameras[][2] = { { "Dage", "Dage 330 camera" }, { "Sony", "Sony camera" } };

/* The open dialogs; a close may come before its dialog has started. */
typedef struct dialog {
    jobject obj;
    int closed;
    struct dialog *next;
} dialog;

static dialog *dialogs;
static jlong opened;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static void set_long(JNIEnv *env, jobject o, const char *name, jlong v)
{
    (*env)->SetLongField(env, o, field(env, o, name, "J"), v);
}

static jlong get_long(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetLongField(env, o, field(env, o, name, "J"));
}

static void set_string(JNIEnv *env, jobject o, const char *name, const char *v)
{
    (*env)->SetObjectField(env, o, field(env, o, name, "Ljava/lang/String;"), (*env)->NewStringUTF(env, v));
}

/* The entry of dialog obj, made if there is none; called with the lock held. */
static dialog *entry(JNIEnv *env, jobject obj)
{
    for (dialog *d = dialogs; d; d = d->next)
        if ((*env)->IsSameObject(env, d->obj, obj)) return d;
    dialog *d = calloc(1, sizeof(dialog));
    d->obj = (*env)->NewGlobalRef(env, obj);
    d->next = dialogs;
    dialogs = d;
    return d;
}

FN(scc_1get_1version)(JNIEnv *env, jclass cls, jobject data)
{
    (*env)->SetIntField(env, data, field(env, data, "major", "I"), 1);
    (*env)->SetIntField(env, data, field(env, data, "jmajor", "I"), 1);
    return SCC_OK;
}

FN(scc_1open_1interface)(JNIEnv *env, jclass cls, jobject iface, jobject ssi, jstring id)
{
    if (!iface || !ssi || !get_long(env, ssi, "handle")) return SCC_ERROR;
    set_long(env, iface, "handle", get_long(env, ssi, "handle"));
    return SCC_OK;
}

FN(scc_1close_1interface)(JNIEnv *env, jclass cls, jobject iface)
{
    if (!get_long(env, iface, "handle")) return SCC_ERROR;
    set_long(env, iface, "handle", 0);
    return SCC_OK;
}

FN(scc_1list)(JNIEnv *env, jclass cls, jobject list)
{
    jclass info_cls = (*env)->FindClass(env, "scion/fg/cc/jscc_interface_info");
    jobject info = (*env)->NewObject(env, info_cls, (*env)->GetMethodID(env, info_cls, "<init>", "()V"));
    (*env)->SetIntField(env, info, field(env, info, "type", "I"), 1);
    set_string(env, info, "name", "Serial");
    set_string(env, info, "description", "Camera control over the frame grabber's serial port");
    jobjectArray all = (*env)->NewObjectArray(env, 1, info_cls, info);
    (*env)->SetIntField(env, list, field(env, list, "no_interfaces", "I"), 1);
    (*env)->SetObjectField(env, list, field(env, list, "list", "[Lscion/fg/cc/jscc_interface_info;"), all);
    return SCC_OK;
}

FN(scc_1get_1camera_1desc)(JNIEnv *env, jclass cls, jint type, jobject camera)
{
    if (type < 1 || type > 2) return SCC_CAMERA_NOT_SUPPORTED;
    set_string(env, camera, "name", cameras[type - 1][0]);
    set_string(env, camera, "description", cameras[type - 1][1]);
    return SCC_OK;
}

FN(scc_1camera_1connect)(JNIEnv *env, jclass cls, jobject iface, jobject camera, jint type, jint port)
{
    if (!iface || !get_long(env, iface, "handle")) return SCC_ERROR;
    if (type < 1 || type > 2) return SCC_CAMERA_NOT_SUPPORTED;
    set_long(env, camera, "handle", type);
    return SCC_OK;
}

FN(scc_1camera_1disconnect)(JNIEnv *env, jclass cls, jobject camera)
{
    if (!get_long(env, camera, "handle")) return SCC_ERROR;
    set_long(env, camera, "handle", 0);
    return SCC_OK;
}

FN(scc_1modal_1dialog)(JNIEnv *env, jclass cls, jobject obj, jobject camera)
{
    if (!camera || !get_long(env, camera, "handle")) return SCC_ERROR;
    pthread_mutex_lock(&lock);
    set_long(env, obj, "handle", ++opened);
    dialog *d = entry(env, obj);
    while (!d->closed) pthread_cond_wait(&changed, &lock);
    dialog **p = &dialogs;
    while (*p != d) p = &(*p)->next;
    *p = d->next;
    pthread_mutex_unlock(&lock);
    (*env)->DeleteGlobalRef(env, d->obj);
    free(d);
    set_long(env, obj, "handle", 0);
    return SCC_OK;
}

FN(scc_1close_1dialog)(JNIEnv *env, jclass cls, jobject obj)
{
    pthread_mutex_lock(&lock);
    entry(env, obj)->closed = 1;
    pthread_cond_broadcast(&changed);
    pthread_mutex_unlock(&lock);
    return SCC_OK;
}

FN(scc_1dialog_1to_1front)(JNIEnv *env, jclass cls, jobject obj)
{
    return SCC_OK;
}
