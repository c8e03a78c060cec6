/* Stand-in for the frame-grabber boards and their driver (the sfg_ natives of jscionfg): one or,
 * with FG_STANDIN_BOARDS=2, two simulated boards whose camera sees the scene of common/scene.c. */
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "jscionfg.h"

#define FN(name) JNIEXPORT jint JNICALL Java_scion_fg_jscionfg_##name

typedef struct {
    int type, index, caps, revision, device_id, video_format, no_rgb, no_gray;
    const char *product;
} model;

static const model models[] = {
    { 2, 0, 0x3E79, 1, 0x10, 0x07, 2, 4, "CG-7 Simulated Color Board" },
    { 1, 0, 0x1469, 2, 0x11, 0x07, 0, 4, "LG-3 Simulated Gray Board" },
};

static int no_models(void)
{
    const char *n = getenv("FG_STANDIN_BOARDS");
    return n && atoi(n) >= 2 ? 2 : 1;
}

static const model *find_model(int type, int index)
{
    for (int i = 0; i < no_models(); i++)
        if (models[i].type == type && models[i].index == index) return &models[i];
    return NULL;
}

long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (long long)t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static void set_int(JNIEnv *env, jobject o, const char *name, int v)
{
    (*env)->SetIntField(env, o, field(env, o, name, "I"), v);
}

static void set_string(JNIEnv *env, jobject o, const char *name, const char *v)
{
    (*env)->SetObjectField(env, o, field(env, o, name, "Ljava/lang/String;"), (*env)->NewStringUTF(env, v));
}

static double get_double(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetDoubleField(env, o, field(env, o, name, "D"));
}

board *board_of(JNIEnv *env, jobject fg)
{
    return fg ? (board *)(intptr_t)(*env)->GetLongField(env, fg, field(env, fg, "handle", "J")) : NULL;
}

static void set_desc(JNIEnv *env, jobject desc, const model *m)
{
    set_string(env, desc, "vendor", "Acme Imaging");
    set_string(env, desc, "vendor_prefix", "Acme");
    set_string(env, desc, "product", m->product);
}

static void set_dimensions(JNIEnv *env, jobject dim, int w, int h)
{
    set_int(env, dim, "width", w);
    set_int(env, dim, "height", h);
}

static int clamp(int v)
{
    return v < 0 ? 0 : v > 255 ? 255 : v;
}

static int exposure(board *b, int v, double contrast, double brightness)
{
    v = clamp((int)lround(contrast * (v - 128) + 128 - 128 * brightness));
    if (b->noise) v = clamp(v + rand() % (2 * b->noise + 1) - b->noise);
    return v;
}

static int frame_time(board *b)
{
    return (b->options & 1 ? 40 : 33) * b->periods;
}

/* Fills the grab's buffer from the scene, as the set-up capture says. */
static void complete_grab(board *b)
{
    int w = b->options & 1 ? 768 : 640, h = b->options & 1 ? 576 : 480;
    int hr = (b->options & 0x40) != 0, f = b->flags & 1;
    int ch = b->channel >= 1 && b->channel <= 4 ? b->channel : 1;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int rgb[3], sum[3] = { 0, 0, 0 };
            for (int c = 0; c < 3; c++)
                rgb[c] = scene_at(&b->scene, hr ? 2 * x + f : x, hr ? 2 * y + f : y, hr ? 2 * w : w, hr ? 2 * h : h, c);
            if (b->rgb_mode) {
                unsigned int out = 0;
                for (int c = 0; c < 3; c++) {
                    for (int p = 0; p < b->periods; p++)
                        sum[c] += exposure(b, rgb[c], b->contrast[c], b->brightness[c]);
                    int v = sum[c] > 255 ? 255 : sum[c];
                    out = out << 8 | (b->options & 0x20 ? 255 - v : v);
                }
                b->rgb[b->buffer][y * MAX_W + x] = out;
            } else {
                int v = (b->options & 0x80) && ch <= 3 ? rgb[ch - 1] : scene_luma(rgb[0], rgb[1], rgb[2]);
                for (int p = 0; p < b->periods; p++)
                    sum[0] += exposure(b, v, b->gcontrast[ch - 1], b->gbrightness[ch - 1]);
                b->gray[b->buffer][y * MAX_W + x] = b->lut[sum[0] > 255 ? 255 : sum[0]];
            }
        }
}

static int start(board *b, int buffer, int flags, int periods)
{
    if (!b) return 8;
    if (buffer < 0 || buffer >= (b->rgb_mode ? b->no_rgb : b->no_gray)) return 15;
    b->buffer = buffer;
    b->flags = flags;
    b->periods = periods < 1 ? 1 : periods;
    b->started = now_ms();
    b->busy = 1;
    return 0;
}

FN(sfg_1get_1version)(JNIEnv *env, jobject self, jobject v)
{
    set_int(env, v, "major", 1);
    set_int(env, v, "jmajor", 1);
    return 0;
}

FN(sfg_1open_1interface)(JNIEnv *env, jobject self, jobject i)
{
    (*env)->SetLongField(env, i, field(env, i, "handle", "J"), 1);
    return 0;
}

FN(sfg_1close_1interface)(JNIEnv *env, jobject self, jobject i)
{
    (*env)->SetLongField(env, i, field(env, i, "handle", "J"), 0);
    return 0;
}

FN(sfg_1get_1interface_1capabilities)(JNIEnv *env, jobject self, jobject i, jobject c)
{
    set_int(env, c, "capabilities", 0);
    return 0;
}

FN(sfg_1list)(JNIEnv *env, jobject self, jobject i, jobject l)
{
    jclass cls = (*env)->FindClass(env, "scion/fg/jsfg_board_info");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    int n = no_models();
    jobjectArray list = (*env)->NewObjectArray(env, n, cls, NULL);
    for (int k = 0; k < n; k++) {
        const model *m = &models[k];
        jobject bi = (*env)->NewObject(env, cls, init);
        set_int(env, bi, "type", m->type);
        set_int(env, bi, "index", m->index);
        set_int(env, bi, "device_id", m->device_id);
        set_int(env, bi, "vendor_id", 1);
        set_int(env, bi, "revision", m->revision);
        set_int(env, bi, "video_format", m->video_format);
        set_int(env, bi, "capabilities", m->caps);
        (*env)->SetObjectArrayElement(env, list, k, bi);
    }
    set_int(env, l, "no_boards", n);
    (*env)->SetObjectField(env, l, field(env, l, "list", "[Lscion/fg/jsfg_board_info;"), list);
    return 0;
}

FN(sfg_1get_1fg_1desc)(JNIEnv *env, jobject self, jobject i, jint type, jint index, jobject desc)
{
    const model *m = find_model(type, index);
    if (!m) return 5;
    set_desc(env, desc, m);
    return 0;
}

FN(sfg_1open)(JNIEnv *env, jobject self, jobject i, jint type, jint index, jobject f)
{
    const model *m = find_model(type, index);
    if (!m) return 5;
    board *b = calloc(1, sizeof(board));
    if (!b) return 7;
    b->type = m->type;
    b->index = m->index;
    b->caps = m->caps;
    b->revision = m->revision;
    b->no_rgb = m->no_rgb;
    b->no_gray = m->no_gray;
    for (int k = 0; k < b->no_gray; k++) b->gray[k] = calloc(MAX_W * MAX_H, 1);
    for (int k = 0; k < b->no_rgb; k++) b->rgb[k] = calloc(MAX_W * MAX_H, 4);
    for (int k = 0; k < 256; k++) b->lut[k] = (unsigned char)k;
    for (int k = 0; k < 4; k++) b->gcontrast[k] = 1.0;
    for (int k = 0; k < 3; k++) b->contrast[k] = 1.0;
    b->channel = 1;
    b->options = 0x100;
    b->noise = getenv("FG_STANDIN_NOISE") ? atoi(getenv("FG_STANDIN_NOISE")) : 0;
    b->opened = now_ms();
    scene_load(&b->scene);
    (*env)->SetLongField(env, f, field(env, f, "handle", "J"), (jlong)(intptr_t)b);
    return 0;
}

FN(sfg_1open_1any)(JNIEnv *env, jobject self, jobject i, jobject t, jobject f)
{
    set_int(env, t, "type", models[0].type);
    set_int(env, t, "index", models[0].index);
    return Java_scion_fg_jscionfg_sfg_1open(env, self, i, models[0].type, models[0].index, f);
}

FN(sfg_1close)(JNIEnv *env, jobject self, jobject i, jobject f)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    for (int k = 0; k < 4; k++) free(b->gray[k]);
    for (int k = 0; k < 2; k++) free(b->rgb[k]);
    if (b->cb) (*env)->DeleteGlobalRef(env, b->cb);
    if (b->cb_data) (*env)->DeleteGlobalRef(env, b->cb_data);
    scene_free(&b->scene);
    free(b);
    (*env)->SetLongField(env, f, field(env, f, "handle", "J"), 0);
    return 0;
}

FN(sfg_1get_1info)(JNIEnv *env, jobject self, jobject f, jint key, jobject value)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    int v[] = { b->type, b->index, b->revision, b->caps, b->no_gray, b->no_rgb, MAX_W, MAX_H,
                640, 480, 768, 576, MAX_W, MAX_W * 4 };
    if (key < 0 || key > 13) return 8;
    set_int(env, value, "value", v[key]);
    return 0;
}

FN(sfg_1get_1capabilities)(JNIEnv *env, jobject self, jobject f, jobject value)
{
    return Java_scion_fg_jscionfg_sfg_1get_1info(env, self, f, 3, value);
}

FN(sfg_1get_1revision)(JNIEnv *env, jobject self, jobject f, jobject value)
{
    return Java_scion_fg_jscionfg_sfg_1get_1info(env, self, f, 2, value);
}

FN(sfg_1get_1gray_1buffer_1count)(JNIEnv *env, jobject self, jobject f, jobject value)
{
    return Java_scion_fg_jscionfg_sfg_1get_1info(env, self, f, 4, value);
}

FN(sfg_1get_1rgb_1buffer_1count)(JNIEnv *env, jobject self, jobject f, jobject value)
{
    return Java_scion_fg_jscionfg_sfg_1get_1info(env, self, f, 5, value);
}

FN(sfg_1get_1gray_1frame_1rowbytes)(JNIEnv *env, jobject self, jobject f, jobject value)
{
    return Java_scion_fg_jscionfg_sfg_1get_1info(env, self, f, 12, value);
}

FN(sfg_1get_1rgb_1frame_1rowbytes)(JNIEnv *env, jobject self, jobject f, jobject value)
{
    return Java_scion_fg_jscionfg_sfg_1get_1info(env, self, f, 13, value);
}

FN(sfg_1get_1frame_1maxsize)(JNIEnv *env, jobject self, jobject f, jobject w, jobject h)
{
    if (!board_of(env, f)) return 8;
    set_int(env, w, "value", MAX_W);
    set_int(env, h, "value", MAX_H);
    return 0;
}

FN(sfg_1fg_1desc)(JNIEnv *env, jobject self, jobject f, jobject desc)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    set_desc(env, desc, find_model(b->type, b->index));
    return 0;
}

FN(sfg_1get_1max_1frame_1dimensions)(JNIEnv *env, jobject self, jobject f, jobject dim)
{
    set_dimensions(env, dim, MAX_W, MAX_H);
    return 0;
}

FN(sfg_1get_1pal_1frame_1dimensions)(JNIEnv *env, jobject self, jobject f, jobject dim)
{
    set_dimensions(env, dim, 768, 576);
    return 0;
}

FN(sfg_1get_1ntsc_1frame_1dimensions)(JNIEnv *env, jobject self, jobject f, jobject dim)
{
    set_dimensions(env, dim, 640, 480);
    return 0;
}

FN(sfg_1setup_1rgb_1capture)(JNIEnv *env, jobject self, jobject f, jint options)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    if (b->no_rgb == 0) return 9;
    b->rgb_mode = 1;
    b->options = options;
    return 0;
}

FN(sfg_1setup_1gray_1capture)(JNIEnv *env, jobject self, jobject f, jint options, jint channel)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    b->rgb_mode = 0;
    b->options = options;
    b->channel = channel;
    return 0;
}

FN(sfg_1start_1frame)(JNIEnv *env, jobject self, jobject f, jint buffer, jint flags)
{
    return start(board_of(env, f), buffer, flags, 1);
}

FN(sfg_1start_1integration)(JNIEnv *env, jobject self, jobject f, jint mode, jint buffer, jint flags, jint periods, jint option)
{
    return start(board_of(env, f), buffer, flags, periods);
}

FN(sfg_1check_1for_1complete)(JNIEnv *env, jobject self, jobject f)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    if (!b->busy) return 0;
    if (now_ms() - b->started < frame_time(b)) return 32;
    complete_grab(b);
    b->busy = 0;
    if (b->cb) {
        jclass cls = (*env)->GetObjectClass(env, b->cb);
        jmethodID capture = (*env)->GetMethodID(env, cls, "capture", "(Lscion/fg/jsfg_fg;Ljava/lang/Object;I)I");
        (*env)->CallIntMethod(env, b->cb, capture, f, b->cb_data, (jint)(now_ms() - b->opened));
    }
    return 0;
}

FN(sfg_1abort_1frame)(JNIEnv *env, jobject self, jobject f)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    b->busy = 0;
    return 0;
}

FN(sfg_1set_1input_1lut)(JNIEnv *env, jobject self, jobject f, jobject table)
{
    board *b = board_of(env, f);
    if (!b || !table) return 8;
    jbyteArray lut = (*env)->GetObjectField(env, table, field(env, table, "lut", "[B"));
    (*env)->GetByteArrayRegion(env, lut, 0, 256, (jbyte *)b->lut);
    return 0;
}

FN(sfg_1set_1output_1lut)(JNIEnv *env, jobject self, jobject f, jobject table)
{
    return board_of(env, f) ? 0 : 8;
}

FN(sfg_1set_1rgb_1tuning)(JNIEnv *env, jobject self, jobject f, jobject r, jobject g, jobject bl)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    jobject t[] = { r, g, bl };
    for (int c = 0; c < 3; c++) {
        b->contrast[c] = get_double(env, t[c], "dcontrast");
        b->brightness[c] = get_double(env, t[c], "dbrightness");
    }
    return 0;
}

FN(sfg_1set_1gray_1tuning)(JNIEnv *env, jobject self, jobject f, jint ch, jobject t)
{
    board *b = board_of(env, f);
    if (!b || ch < 1 || ch > 4) return 8;
    b->gcontrast[ch - 1] = get_double(env, t, "dcontrast");
    b->gbrightness[ch - 1] = get_double(env, t, "dbrightness");
    return 0;
}

FN(sfg_1rgb_1video_1print)(JNIEnv *env, jobject self, jobject f, jint mode)
{
    return board_of(env, f) ? 0 : 8;
}

FN(sfg_1gray_1video_1print)(JNIEnv *env, jobject self, jobject f, jint mode)
{
    return board_of(env, f) ? 0 : 8;
}

FN(sfg_1flush_1rgb_1frame_1cache)(JNIEnv *env, jobject self, jobject f, jint frame)
{
    return board_of(env, f) ? 0 : 8;
}

FN(sfg_1flush_1gray_1frame_1cache)(JNIEnv *env, jobject self, jobject f, jint frame)
{
    return board_of(env, f) ? 0 : 8;
}

FN(sfg_1invert_1gray_1image)(JNIEnv *env, jobject self, jobject f, jint buffer, jint left, jint top, jint right, jint bottom)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    if (buffer < 0 || buffer >= b->no_gray) return 15;
    for (int y = top < 0 ? 0 : top; y < bottom && y < MAX_H; y++)
        for (int x = left < 0 ? 0 : left; x < right && x < MAX_W; x++)
            b->gray[buffer][y * MAX_W + x] ^= 255;
    return 0;
}

/* Digital ports: op 0 read, 1 set, 2 set bits, 3 clear bits. */
static int port(JNIEnv *env, jobject f, int p, int op, int v, jobject value)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    if (p < 0 || p >= NO_PORTS) return 17;
    if (op == 0) set_int(env, value, "value", b->port[p]);
    else if (op == 1) b->port[p] = (unsigned char)v;
    else if (op == 2) b->port[p] |= (unsigned char)v;
    else b->port[p] &= (unsigned char)~v;
    return 0;
}

FN(sfg_1get_1port)(JNIEnv *env, jobject self, jobject f, jint p, jobject value)
{
    return port(env, f, p, 0, 0, value);
}

FN(sfg_1set_1port)(JNIEnv *env, jobject self, jobject f, jint p, jint v)
{
    return port(env, f, p, 1, v, NULL);
}

FN(sfg_1set_1port_1bits)(JNIEnv *env, jobject self, jobject f, jint p, jint v)
{
    return port(env, f, p, 2, v, NULL);
}

FN(sfg_1clr_1port_1bits)(JNIEnv *env, jobject self, jobject f, jint p, jint v)
{
    return port(env, f, p, 3, v, NULL);
}

/* Analog ports: op 0 read, 1 set (clamped to 0.0 .. 10.0), 2 minimum, 3 maximum. */
static int analog(JNIEnv *env, jobject f, int p, int op, double v, jobject value)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    if (p < 0 || p >= NO_ANALOG) return 17;
    if (op == 1) b->analog[p] = v < 0.0 ? 0.0 : v > 10.0 ? 10.0 : v;
    else (*env)->SetDoubleField(env, value, field(env, value, "value", "D"), op == 0 ? b->analog[p] : op == 2 ? 0.0 : 10.0);
    return 0;
}

FN(sfg_1get_1analog_1port)(JNIEnv *env, jobject self, jobject f, jint p, jobject value)
{
    return analog(env, f, p, 0, 0, value);
}

FN(sfg_1set_1analog_1port)(JNIEnv *env, jobject self, jobject f, jint p, jdouble v)
{
    return analog(env, f, p, 1, v, NULL);
}

FN(sfg_1get_1analog_1port_1min)(JNIEnv *env, jobject self, jobject f, jint p, jobject value)
{
    return analog(env, f, p, 2, 0, value);
}

FN(sfg_1get_1analog_1port_1max)(JNIEnv *env, jobject self, jobject f, jint p, jobject value)
{
    return analog(env, f, p, 3, 0, value);
}

FN(sfg_1register_1capture_1callback)(JNIEnv *env, jobject self, jobject f, jobject cb, jobject data, jint options)
{
    board *b = board_of(env, f);
    if (!b || !cb) return 8;
    if (b->cb) (*env)->DeleteGlobalRef(env, b->cb);
    if (b->cb_data) (*env)->DeleteGlobalRef(env, b->cb_data);
    b->cb = (*env)->NewGlobalRef(env, cb);
    b->cb_data = data ? (*env)->NewGlobalRef(env, data) : NULL;
    return 0;
}

FN(sfg_1remove_1capture_1callback)(JNIEnv *env, jobject self, jobject f)
{
    board *b = board_of(env, f);
    if (!b) return 8;
    if (b->cb) (*env)->DeleteGlobalRef(env, b->cb);
    if (b->cb_data) (*env)->DeleteGlobalRef(env, b->cb_data);
    b->cb = b->cb_data = NULL;
    return 0;
}

/* The settings kept for an application: lines <application>.<index>.<field>=<value> of the file
 * FG_STANDIN_APPS set the int or boolean fields of that name on obj. */
static int app_settings(JNIEnv *env, jobject obj, int app, int index)
{
    const char *name = getenv("FG_STANDIN_APPS");
    FILE *in = name ? fopen(name, "r") : NULL;
    if (!in) return 9;
    char line[256], key[128], value[64];
    int a, i, found = 0;
    jclass cls = (*env)->GetObjectClass(env, obj);
    while (fgets(line, sizeof line, in)) {
        if (sscanf(line, "%d.%d.%127[^=]=%63s", &a, &i, key, value) != 4 || a != app || i != index) continue;
        jfieldID id = (*env)->GetFieldID(env, cls, key, "I");
        if (id) {
            (*env)->SetIntField(env, obj, id, atoi(value));
        } else {
            (*env)->ExceptionClear(env);
            id = (*env)->GetFieldID(env, cls, key, "Z");
            if (!id) { (*env)->ExceptionClear(env); continue; }
            (*env)->SetBooleanField(env, obj, id, strcmp(value, "true") == 0 || strcmp(value, "1") == 0);
        }
        found = 1;
    }
    fclose(in);
    return found ? 0 : 9;
}

FN(sfg_1get_1app_1config)(JNIEnv *env, jobject self, jobject f, jobject config, jint app, jint index)
{
    return app_settings(env, config, app, index);
}

FN(sfg_1get_1app_1signal_1settings)(JNIEnv *env, jobject self, jobject f, jobject signal, jint app, jint index)
{
    return app_settings(env, signal, app, index);
}
