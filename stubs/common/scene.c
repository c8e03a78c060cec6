/* Stand-in shared by the native stand-ins: reads the scene file that stands for the camera's
 * view, or makes a plain test pattern, and resamples it (nearest pixel). */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "scene.h"

static int read_number(FILE *f)
{
    int c, v = 0;
    do {
        c = fgetc(f);
        if (c == '#')
            while (c != '\n' && c != EOF) c = fgetc(f);
    } while (c == ' ' || c == '\t' || c == '\n' || c == '\r');
    if (c < '0' || c > '9') return -1;
    while (c >= '0' && c <= '9') { v = v * 10 + (c - '0'); c = fgetc(f); }
    return v;
}

static int load_file(scene_t *s, const char *name)
{
    FILE *f = fopen(name, "rb");
    if (!f) return 0;
    int ok = 0;
    if (fgetc(f) == 'P') {
        int kind = fgetc(f);
        int w = read_number(f), h = read_number(f), max = read_number(f);
        int n = kind == '6' ? 3 : 1;
        if ((kind == '5' || kind == '6') && w > 0 && h > 0 && max == 255) {
            unsigned char *raw = malloc((size_t)w * h * n);
            s->rgb = malloc((size_t)w * h * 3);
            if (raw && s->rgb && fread(raw, n, (size_t)w * h, f) == (size_t)w * h) {
                for (int i = 0; i < w * h; i++)
                    for (int c = 0; c < 3; c++)
                        s->rgb[i * 3 + c] = raw[i * n + (n == 3 ? c : 0)];
                s->w = w;
                s->h = h;
                ok = 1;
            }
            free(raw);
            if (!ok) { free(s->rgb); s->rgb = NULL; }
        }
    }
    fclose(f);
    return ok;
}

/* A gray ramp from left to right over the top half; red, green and blue bands below it. */
static void make_pattern(scene_t *s)
{
    s->w = 256;
    s->h = 192;
    s->rgb = calloc((size_t)s->w * s->h, 3);
    for (int y = 0; y < s->h; y++)
        for (int x = 0; x < s->w; x++) {
            unsigned char *p = s->rgb + (y * s->w + x) * 3;
            if (y < 96) p[0] = p[1] = p[2] = (unsigned char)x;
            else p[(x * 3) / s->w] = 255;
        }
}

void scene_load(scene_t *s)
{
    const char *name = getenv("FG_STANDIN_SCENE");
    memset(s, 0, sizeof(*s));
    if (!name || !load_file(s, name)) make_pattern(s);
}

void scene_free(scene_t *s)
{
    free(s->rgb);
    s->rgb = NULL;
}

int scene_at(const scene_t *s, int x, int y, int fw, int fh, int c)
{
    int sx = (int)((long)x * s->w / fw), sy = (int)((long)y * s->h / fh);
    return s->rgb[(sy * s->w + sx) * 3 + c];
}

int scene_luma(int r, int g, int b)
{
    return (299 * r + 587 * g + 114 * b + 500) / 1000;
}
