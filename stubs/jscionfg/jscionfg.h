/* Stand-in for the frame-grabber driver library jscionfg: shared declarations of the
 * simulated board (board.c), the image routines (image.c) and the serial line (serial.c). */
#ifndef JSCIONFG_H
#define JSCIONFG_H

#include <jni.h>
#include "scene.h"

#define MAX_W 768
#define MAX_H 576
#define NO_PORTS 4
#define NO_ANALOG 2

typedef struct board {
    int type, index, caps, revision, no_rgb, no_gray;
    unsigned char *gray[4];             /* MAX_W x MAX_H bytes each */
    unsigned int *rgb[2];               /* MAX_W x MAX_H ints 0x00RRGGBB each */
    int rgb_mode, options, channel;     /* the capture set up last */
    unsigned char lut[256];
    double contrast[3], brightness[3];  /* RGB tuning */
    double gcontrast[4], gbrightness[4];/* gray tuning, channels 1 to 4 */
    int noise;
    int busy, buffer, flags, periods;   /* the outstanding grab */
    long long started, opened;
    unsigned char port[NO_PORTS];
    double analog[NO_ANALOG];
    jobject cb, cb_data;
    scene_t scene;
} board;

board *board_of(JNIEnv *env, jobject fg);
jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig);
long long now_ms(void);

#endif
