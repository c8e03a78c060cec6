/* Stand-in for the board maker's image-processing library (the sip_ natives of jscionfg): the
 * routines work for real on memory frames (Java arrays), board buffers and native images. */
#include <stdint.h>
#include <stdlib.h>
#include "jscionfg.h"

#define FN(name) JNIEXPORT jint JNICALL Java_scion_fg_jscionfg_##name

enum { G8, RGB32, N16 };                /* pixel layouts */
enum { COPY, PLANE, ADD, AVG, ASSEMBLE };

typedef struct {
    int type, w, h, max;                /* type 0 gray, 1 RGB */
    unsigned short *d;                  /* w * h pixels, 1 or 3 components each */
} native_image;

typedef struct {
    int type, w, h, max, layout, stride;
    void *p;
    jarray arr;                         /* memory frames: the Java array behind p */
} img;

static int get_int(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetIntField(env, o, field(env, o, name, "I"));
}

/* Where frame f keeps its pixels, by its source: 1 memory, 2 board buffer, 3 native image. */
static int open_img(JNIEnv *env, jobject f, img *m)
{
    if (!f) return 3;
    m->type = get_int(env, f, "type") == 1;
    m->w = get_int(env, f, "width");
    m->h = get_int(env, f, "height");
    m->max = 255;
    m->arr = NULL;
    m->p = NULL;
    int source = get_int(env, f, "source");
    if (source == 1) {
        m->layout = m->type ? RGB32 : G8;
        m->stride = get_int(env, f, "rowbytes") / (m->type ? 4 : 1);
        m->arr = (*env)->GetObjectField(env, f, m->type ? field(env, f, "rgb_buffer", "[I") : field(env, f, "buffer", "[B"));
        if (!m->arr) return 3;
    } else if (source == 2) {
        board *b = board_of(env, (*env)->GetObjectField(env, f, field(env, f, "fg", "Lscion/fg/jsfg_fg;")));
        int n = get_int(env, f, "frame_no");
        if (!b || n < 0 || n >= (m->type ? b->no_rgb : b->no_gray)) return 3;
        m->layout = m->type ? RGB32 : G8;
        m->stride = MAX_W;
        m->p = m->type ? (void *)b->rgb[n] : (void *)b->gray[n];
    } else if (source == 3) {
        native_image *n = (native_image *)(intptr_t)(*env)->GetLongField(env, f, field(env, f, "frame_ref", "J"));
        if (!n) return 3;
        m->layout = N16;
        m->type = n->type;
        m->w = n->w;
        m->h = n->h;
        m->max = n->max;
        m->stride = n->w;
        m->p = n->d;
    } else return 3;
    return m->w > 0 && m->h > 0 ? 0 : 3;
}

static void lock(JNIEnv *env, img *m)
{
    if (m->arr) m->p = (*env)->GetPrimitiveArrayCritical(env, m->arr, NULL);
}

static void unlock(JNIEnv *env, img *m)
{
    if (m->arr) (*env)->ReleasePrimitiveArrayCritical(env, m->arr, m->p, 0);
}

/* Component c (0 red, 1 green, 2 blue) of pixel (x, y); a gray image gives its value for every c. */
static int get(img *m, int x, int y, int c)
{
    int i = y * m->stride + x;
    if (m->layout == G8) return ((unsigned char *)m->p)[i];
    if (m->layout == RGB32) return (((unsigned int *)m->p)[i] >> (16 - 8 * c)) & 255;
    return ((unsigned short *)m->p)[m->type ? i * 3 + c : i];
}

/* The value that a destination with 1 (gray) or 3 components takes from pixel (x, y). */
static int get_for(img *m, int x, int y, int c, int components)
{
    if (m->type && components == 1) return scene_luma(get(m, x, y, 0), get(m, x, y, 1), get(m, x, y, 2));
    return get(m, x, y, c);
}

static void set(img *m, int x, int y, int c, int v)
{
    int i = y * m->stride + x;
    if (v < 0) v = 0;
    if (v > m->max) v = m->max;
    if (m->layout == G8) ((unsigned char *)m->p)[i] = (unsigned char)v;
    else if (m->layout == RGB32) {
        unsigned int *p = (unsigned int *)m->p + i;
        int shift = 16 - 8 * c;
        *p = (*p & ~(255u << shift)) | ((unsigned int)v << shift);
    } else ((unsigned short *)m->p)[m->type ? i * 3 + c : i] = (unsigned short)v;
}

/* The region of m that view names (all of m without one), clipped to m. */
static void region(JNIEnv *env, img *m, jobject view, int r[4])
{
    r[0] = 0; r[1] = 0; r[2] = m->w; r[3] = m->h;
    if (!view) return;
    const char *edges[] = { "left", "top", "right", "bottom" };
    for (int k = 0; k < 4; k++) {
        int v = get_int(env, view, edges[k]), lim = k & 1 ? m->h : m->w;
        r[k] = v < 0 ? 0 : v > lim ? lim : v;
    }
}

/* dest op src over the views; k is the reduction factor, arg the plane, count or mode. */
static int binop(JNIEnv *env, jobject dest, jobject src, jobject dview, jobject sview, int op, int k, int arg)
{
    img d, s;
    int cc, dr[4], sr[4];
    if ((cc = open_img(env, dest, &d)) || (cc = open_img(env, src, &s))) return cc;
    if (k < 1) k = 1;
    if (op == ASSEMBLE && !s.type && d.type) return 7;
    if (op == PLANE && (!d.type || arg < 1 || arg > 3)) return 3;
    if (op == AVG && arg < 1) return 3;
    region(env, &d, dview, dr);
    region(env, &s, sview, sr);
    int f = op == ASSEMBLE ? 2 : 1, n = d.type ? 3 : 1;
    int w = (dr[2] - dr[0]) / f, h = (dr[3] - dr[1]) / f;
    if ((sr[2] - sr[0]) / k < w) w = (sr[2] - sr[0]) / k;
    if ((sr[3] - sr[1]) / k < h) h = (sr[3] - sr[1]) / k;
    lock(env, &d);
    lock(env, &s);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            if (op == ASSEMBLE) {
                int row = dr[1] + 2 * y + (arg == 1 ? 0 : 1), col = dr[0] + 2 * x;
                for (int c = 0; c < n; c++) {
                    int v = get_for(&s, sr[0] + x, sr[1] + y, c, n);
                    set(&d, col, row, c, v);
                    set(&d, col + 1, row, c, v);
                    if (arg == 1) {
                        set(&d, col, row + 1, c, 0);
                        set(&d, col + 1, row + 1, c, 0);
                    }
                }
                continue;
            }
            for (int c = op == PLANE ? arg - 1 : 0; c < (op == PLANE ? arg : n); c++) {
                long sum = 0;
                for (int j = 0; j < k; j++)
                    for (int i = 0; i < k; i++)
                        sum += get_for(&s, sr[0] + k * x + i, sr[1] + k * y + j, c, op == PLANE ? 1 : n);
                long v = (sum + k * k / 2) / (k * k);
                if (op == ADD) v += get(&d, dr[0] + x, dr[1] + y, c);
                if (op == AVG) v = (v + arg / 2) / arg;
                set(&d, dr[0] + x, dr[1] + y, c, (int)(v > 65535 ? 65535 : v));
            }
        }
    unlock(env, &s);
    unlock(env, &d);
    return 0;
}

/* Each value of the view clamped to lo .. hi; with clear set, each value made 0. */
static int unop(JNIEnv *env, jobject dest, jobject view, int lo, int hi, int clear)
{
    img d;
    int cc, r[4];
    if ((cc = open_img(env, dest, &d))) return cc;
    region(env, &d, view, r);
    lock(env, &d);
    for (int y = r[1]; y < r[3]; y++)
        for (int x = r[0]; x < r[2]; x++)
            for (int c = 0; c < (d.type ? 3 : 1); c++) {
                int v = get(&d, x, y, c);
                set(&d, x, y, c, clear ? 0 : v < lo ? lo : v > hi ? hi : v);
            }
    unlock(env, &d);
    return 0;
}

FN(sip_1create_1image)(JNIEnv *env, jclass cls, jobject f)
{
    if (!f) return 3;
    native_image *n = calloc(1, sizeof(native_image));
    if (!n) return 2;
    n->type = get_int(env, f, "type") == 1;
    n->w = get_int(env, f, "width");
    n->h = get_int(env, f, "height");
    n->max = get_int(env, f, "component_size") == 2 ? 65535 : 255;
    n->d = calloc((size_t)n->w * n->h * (n->type ? 3 : 1) + 1, sizeof(unsigned short));
    if (!n->d) { free(n); return 2; }
    (*env)->SetLongField(env, f, field(env, f, "frame_ref", "J"), (jlong)(intptr_t)n);
    return 0;
}

FN(sip_1destruct_1image)(JNIEnv *env, jclass cls, jobject f)
{
    if (!f) return 3;
    jfieldID ref = field(env, f, "frame_ref", "J");
    native_image *n = (native_image *)(intptr_t)(*env)->GetLongField(env, f, ref);
    if (!n) return 3;
    free(n->d);
    free(n);
    (*env)->SetLongField(env, f, ref, 0);
    return 0;
}

FN(sip_1clear_1image)(JNIEnv *env, jclass cls, jobject dest)
{
    return unop(env, dest, NULL, 0, 0, 1);
}

FN(sip_1limit_1image)(JNIEnv *env, jclass cls, jobject dest, jint lo, jint hi)
{
    return unop(env, dest, NULL, lo, hi, 0);
}

FN(sip_1limit_1view)(JNIEnv *env, jclass cls, jobject dest, jobject view, jint lo, jint hi)
{
    return unop(env, dest, view, lo, hi, 0);
}

FN(sip_1copy_1image)(JNIEnv *env, jclass cls, jobject dest, jobject src, jboolean init)
{
    return binop(env, dest, src, NULL, NULL, COPY, 1, 0);
}

FN(sip_1copy_1view)(JNIEnv *env, jclass cls, jobject dest, jobject src, jobject dview, jobject sview, jboolean init)
{
    return binop(env, dest, src, dview, sview, COPY, 1, 0);
}

FN(sip_1scopy_1image)(JNIEnv *env, jclass cls, jobject dest, jobject src, jint scale)
{
    return binop(env, dest, src, NULL, NULL, COPY, scale, 0);
}

FN(sip_1scopy_1view)(JNIEnv *env, jclass cls, jobject dest, jobject src, jobject dview, jobject sview, jint scale)
{
    return binop(env, dest, src, dview, sview, COPY, scale, 0);
}

FN(sip_1copy_1plane)(JNIEnv *env, jclass cls, jobject dest, jobject src, jint plane)
{
    return binop(env, dest, src, NULL, NULL, PLANE, 1, plane);
}

FN(sip_1copy_1plane_1view)(JNIEnv *env, jclass cls, jobject dest, jobject src, jobject dview, jobject sview, jint plane)
{
    return binop(env, dest, src, dview, sview, PLANE, 1, plane);
}

FN(sip_1scopy_1plane)(JNIEnv *env, jclass cls, jobject dest, jobject src, jint plane, jint scale)
{
    return binop(env, dest, src, NULL, NULL, PLANE, scale, plane);
}

FN(sip_1scopy_1plane_1view)(JNIEnv *env, jclass cls, jobject dest, jobject src, jobject dview, jobject sview, jint plane, jint scale)
{
    return binop(env, dest, src, dview, sview, PLANE, scale, plane);
}

FN(sip_1add_1image)(JNIEnv *env, jclass cls, jobject dest, jobject src)
{
    return binop(env, dest, src, NULL, NULL, ADD, 1, 0);
}

FN(sip_1add_1view)(JNIEnv *env, jclass cls, jobject dest, jobject src, jobject dview, jobject sview)
{
    return binop(env, dest, src, dview, sview, ADD, 1, 0);
}

FN(sip_1avg_1image)(JNIEnv *env, jclass cls, jobject dest, jobject src, jint count)
{
    return binop(env, dest, src, NULL, NULL, AVG, 1, count);
}

FN(sip_1avg_1view)(JNIEnv *env, jclass cls, jobject dest, jobject src, jobject dview, jobject sview, jint count)
{
    return binop(env, dest, src, dview, sview, AVG, 1, count);
}

FN(sip_1assemble_1image)(JNIEnv *env, jclass cls, jobject dest, jobject src, jint mode)
{
    return binop(env, dest, src, NULL, NULL, ASSEMBLE, 1, mode);
}

FN(sip_1assemble_1view)(JNIEnv *env, jclass cls, jobject dest, jobject src, jobject dview, jobject sview, jint mode)
{
    return binop(env, dest, src, dview, sview, ASSEMBLE, 1, mode);
}
