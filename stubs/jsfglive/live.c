/* Stand-in for the board maker's native live-video UI library jsfglive: a UI control with no
 * person at it, which takes one picture of the scene of common/scene.c whenever it is enabled
 * and asks its caller to transfer it. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include "scene.h"

#define FN(name) JNIEXPORT jint JNICALL Java_scion_ui_jsfglive_##name
#define UI_OK 0
#define UI_ERROR 1

typedef struct {
    int image_mode, channel, video_mode, invert, high_res;
    jobject processor, obj;
    int mask, id;
    int w, h;                           /* the picture: w * h values, or 0x00RRGGBB in RGB mode */
    unsigned int *pixels;
} control;

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static int get_int(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetIntField(env, o, field(env, o, name, "I"));
}

static void set_int(JNIEnv *env, jobject o, const char *name, int v)
{
    (*env)->SetIntField(env, o, field(env, o, name, "I"), v);
}

static void set_long(JNIEnv *env, jobject o, const char *name, jlong v)
{
    (*env)->SetLongField(env, o, field(env, o, name, "J"), v);
}

static control *control_of(JNIEnv *env, jobject ui)
{
    return (control *)(intptr_t)(*env)->GetLongField(env, ui, field(env, ui, "handle", "J"));
}

static void report(JNIEnv *env, jobject ui, control *c, int msg)
{
    if (!c->processor) return;
    jclass cls = (*env)->GetObjectClass(env, c->processor);
    jmethodID cb = (*env)->GetMethodID(env, cls, "ui_callback", "(Lscion/ui/jsfgl_ui;IILjava/lang/Object;I)I");
    (*env)->CallIntMethod(env, c->processor, cb, ui, msg, c->id, c->obj, c->mask);
}

/* One picture of the scene, as the last configuration says. */
static void take_picture(control *c)
{
    scene_t s;
    scene_load(&s);
    c->w = (c->video_mode ? 768 : 640) * (c->high_res ? 2 : 1);
    c->h = (c->video_mode ? 576 : 480) * (c->high_res ? 2 : 1);
    free(c->pixels);
    c->pixels = malloc((size_t)c->w * c->h * sizeof(unsigned int));
    for (int y = 0; y < c->h; y++)
        for (int x = 0; x < c->w; x++) {
            int v[3];
            for (int k = 0; k < 3; k++) {
                v[k] = scene_at(&s, x, y, c->w, c->h, k);
                if (c->invert) v[k] = 255 - v[k];
            }
            c->pixels[y * c->w + x] = c->image_mode
                ? (unsigned int)(v[0] << 16 | v[1] << 8 | v[2])
                : (unsigned int)(c->channel >= 1 && c->channel <= 3 ? v[c->channel - 1] : scene_luma(v[0], v[1], v[2]));
        }
    scene_free(&s);
}

FN(sfgl_1get_1version)(JNIEnv *env, jobject self, jobject vi)
{
    set_int(env, vi, "major", 1);
    set_int(env, vi, "jmajor", 1);
    return UI_OK;
}

FN(sfgl_1open)(JNIEnv *env, jobject self, jobject ui)
{
    control *c = calloc(1, sizeof(control));
    if (!c) return UI_ERROR;
    c->channel = 1;
    set_long(env, ui, "handle", (jlong)(intptr_t)c);
    return UI_OK;
}

static void remove_callback(JNIEnv *env, jobject ui, control *c)
{
    if (c->processor) (*env)->DeleteGlobalRef(env, c->processor);
    if (c->obj) (*env)->DeleteGlobalRef(env, c->obj);
    c->processor = c->obj = NULL;
    set_long(env, ui, "cb_handle", 0);
}

FN(sfgl_1close)(JNIEnv *env, jobject self, jobject ui)
{
    control *c = control_of(env, ui);
    if (!c) return UI_ERROR;
    remove_callback(env, ui, c);
    free(c->pixels);
    free(c);
    set_long(env, ui, "handle", 0);
    return UI_OK;
}

FN(sfgl_1set_1config)(JNIEnv *env, jobject self, jobject ui, jobject cfg, jint mode)
{
    control *c = control_of(env, ui);
    if (!c || !cfg) return UI_ERROR;
    c->image_mode = get_int(env, cfg, "image_mode");
    c->channel = get_int(env, cfg, "channel");
    c->video_mode = get_int(env, cfg, "video_mode");
    c->invert = get_int(env, cfg, "invert");
    c->high_res = get_int(env, cfg, "high_res");
    return UI_OK;
}

FN(sfgl_1reg_1callback)(JNIEnv *env, jobject self, jobject ui, jobject processor, jobject obj, jint mask)
{
    control *c = control_of(env, ui);
    if (!c || !processor) return UI_ERROR;
    remove_callback(env, ui, c);
    c->processor = (*env)->NewGlobalRef(env, processor);
    c->obj = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
    c->mask = mask;
    set_long(env, ui, "cb_handle", 1);
    return UI_OK;
}

FN(sfgl_1remove_1callback)(JNIEnv *env, jobject self, jobject ui)
{
    control *c = control_of(env, ui);
    if (!c) return UI_ERROR;
    remove_callback(env, ui, c);
    return UI_OK;
}

FN(sfgl_1enable_1ui)(JNIEnv *env, jobject self, jobject ui)
{
    control *c = control_of(env, ui);
    if (!c) return UI_ERROR;
    report(env, ui, c, 3);
    take_picture(c);
    c->id++;
    report(env, ui, c, 2);
    return UI_OK;
}

FN(sfgl_1disable_1ui)(JNIEnv *env, jobject self, jobject ui)
{
    control *c = control_of(env, ui);
    if (!c) return UI_ERROR;
    report(env, ui, c, 4);
    return UI_OK;
}

FN(sfgl_1get_1image_1info)(JNIEnv *env, jobject self, jobject ui, jobject ii)
{
    control *c = control_of(env, ui);
    if (!c || !c->pixels) return UI_ERROR;
    int rgb = c->image_mode == 1;
    set_int(env, ii, "format", rgb ? 4 : 0);
    set_int(env, ii, "type", rgb);
    set_int(env, ii, "hd_image", 0);
    set_int(env, ii, "width", c->w);
    set_int(env, ii, "height", c->h);
    set_int(env, ii, "depth", 8);
    set_int(env, ii, "no_components", rgb ? 3 : 1);
    set_int(env, ii, "component_size", 1);
    set_int(env, ii, "pixel_size", rgb ? 4 : 1);
    set_int(env, ii, "rowbytes", c->w * (rgb ? 4 : 1));
    set_int(env, ii, "roi_selected", 0);
    return UI_OK;
}

/* Copies the region r of the picture into px, a buffer rowbytes elements wide and colbytes high:
 * size 1 bytes as the format packs them, 2 a short for each component, 4 an int for each pixel. */
static int xfer(JNIEnv *env, jobject ui, jarray px, jobject r, int rowbytes, int colbytes, int size)
{
    control *c = control_of(env, ui);
    if (!c || !c->pixels || !px || !r) return UI_ERROR;
    int left = get_int(env, r, "left"), top = get_int(env, r, "top");
    int right = get_int(env, r, "right"), bottom = get_int(env, r, "bottom");
    int rgb = c->image_mode == 1;
    int per_pixel = size == 4 ? 1 : rgb ? (size == 1 ? 4 : 3) : 1;
    if (left < 0 || top < 0 || right > c->w || bottom > c->h || left >= right || top >= bottom) return UI_ERROR;
    if ((right - left) * per_pixel > rowbytes || bottom - top > colbytes
        || (*env)->GetArrayLength(env, px) < (jsize)rowbytes * colbytes) return UI_ERROR;
    void *p = (*env)->GetPrimitiveArrayCritical(env, px, NULL);
    for (int y = top; y < bottom; y++)
        for (int x = left; x < right; x++) {
            unsigned int v = c->pixels[y * c->w + x];
            size_t i = (size_t)(y - top) * rowbytes + (size_t)(x - left) * per_pixel;
            if (size == 4) ((jint *)p)[i] = (jint)v;
            else if (!rgb) {
                if (size == 1) ((jbyte *)p)[i] = (jbyte)v;
                else ((jshort *)p)[i] = (jshort)v;
            } else
                for (int k = 0; k < per_pixel; k++) {
                    int comp = k < 3 ? (v >> (16 - 8 * k)) & 255 : 0;
                    if (size == 1) ((jbyte *)p)[i + k] = (jbyte)comp;
                    else ((jshort *)p)[i + k] = (jshort)comp;
                }
        }
    (*env)->ReleasePrimitiveArrayCritical(env, px, p, 0);
    return UI_OK;
}

FN(sfgl_1xfer_1image)(JNIEnv *env, jobject self, jobject ui, jobject ii, jint source_type, jbyteArray dest, jobject source, jint rowbytes, jint colbytes)
{
    return xfer(env, ui, dest, source, rowbytes, colbytes, 1);
}

FN(sfgl_1xfer_1image_1short)(JNIEnv *env, jobject self, jobject ui, jobject ii, jint source_type, jshortArray dest, jobject source, jint rowbytes, jint colbytes)
{
    return xfer(env, ui, dest, source, rowbytes, colbytes, 2);
}

FN(sfgl_1xfer_1image_1int)(JNIEnv *env, jobject self, jobject ui, jobject ii, jint source_type, jintArray dest, jobject source, jint rowbytes, jint colbytes)
{
    return xfer(env, ui, dest, source, rowbytes, colbytes, 4);
}
