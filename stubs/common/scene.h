/* Stand-in shared by the native stand-ins: the picture that the simulated camera sees. */
#ifndef SCENE_H
#define SCENE_H

typedef struct {
    int w, h;
    unsigned char *rgb;     /* w * h pixels, 3 bytes each */
} scene_t;

/* Loads FG_STANDIN_SCENE (binary PGM P5 or PPM P6, maxval 255), or the built-in pattern. */
void scene_load(scene_t *s);
void scene_free(scene_t *s);
/* Component c (0 red, 1 green, 2 blue) of pixel (x, y) of the scene resampled to fw x fh. */
int scene_at(const scene_t *s, int x, int y, int fw, int fh, int c);
/* Rounded luminance of r, g, b. */
int scene_luma(int r, int g, int b);

#endif
