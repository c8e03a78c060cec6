/* Stand-in for the boards' serial interface (the ssi_ natives of jscionfg): a serial line looped
 * back, so that what is put on a port comes back from it in order. */
#include <stdint.h>
#include <stdlib.h>
#include "jscionfg.h"

#define FN(name) JNIEXPORT jint JNICALL Java_scion_fg_jscionfg_##name
#define LINE 4096

typedef struct {
    unsigned char data[LINE];
    int head, count;                    /* bytes waiting to be read */
} port;

static jfieldID handle(JNIEnv *env, jobject o)
{
    return field(env, o, "handle", "J");
}

static port *port_of(JNIEnv *env, jobject p)
{
    return p ? (port *)(intptr_t)(*env)->GetLongField(env, p, handle(env, p)) : NULL;
}

FN(ssi_1open_1interface)(JNIEnv *env, jobject self, jobject si, jobject fg)
{
    board *b = board_of(env, fg);
    if (!b || !(b->caps & 0x800)) return 3;
    (*env)->SetLongField(env, si, handle(env, si), (jlong)(intptr_t)b);
    return 0;
}

FN(ssi_1close_1interface)(JNIEnv *env, jobject self, jobject si)
{
    if (!(*env)->GetLongField(env, si, handle(env, si))) return 11;
    (*env)->SetLongField(env, si, handle(env, si), 0);
    return 0;
}

FN(ssi_1open_1port)(JNIEnv *env, jobject self, jobject si, jobject p, jint number, jint connection,
                    jint stop_bits, jint parity, jint baud_rate, jint char_bits)
{
    if (!si || !(*env)->GetLongField(env, si, handle(env, si))) return 11;
    port *line = calloc(1, sizeof(port));
    if (!line) return 2;
    (*env)->SetLongField(env, p, handle(env, p), (jlong)(intptr_t)line);
    return 0;
}

FN(ssi_1close_1port)(JNIEnv *env, jobject self, jobject p)
{
    port *line = port_of(env, p);
    if (!line) return 10;
    free(line);
    (*env)->SetLongField(env, p, handle(env, p), 0);
    return 0;
}

FN(ssi_1is_1txempty)(JNIEnv *env, jobject self, jobject p)
{
    return port_of(env, p) ? 0 : 10;
}

FN(ssi_1is_1txready)(JNIEnv *env, jobject self, jobject p)
{
    return port_of(env, p) ? 0 : 10;
}

FN(ssi_1put)(JNIEnv *env, jobject self, jobject p, jint v)
{
    port *line = port_of(env, p);
    if (!line) return 10;
    if (line->count == LINE) return 5;
    line->data[(line->head + line->count++) % LINE] = (unsigned char)v;
    return 0;
}

FN(ssi_1get)(JNIEnv *env, jobject self, jobject p, jobject value)
{
    port *line = port_of(env, p);
    if (!line) return 10;
    if (!line->count) return 8;
    (*env)->SetIntField(env, value, field(env, value, "value", "I"), line->data[line->head]);
    line->head = (line->head + 1) % LINE;
    line->count--;
    return 0;
}

FN(ssi_1flush)(JNIEnv *env, jobject self, jobject p)
{
    port *line = port_of(env, p);
    if (!line) return 10;
    line->count = 0;
    return 0;
}

FN(ssi_1nflush)(JNIEnv *env, jobject self, jobject p, jint n)
{
    return Java_scion_fg_jscionfg_ssi_1flush(env, self, p);
}
