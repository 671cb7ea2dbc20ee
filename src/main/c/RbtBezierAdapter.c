/*
 * The curve engine behind cn.renrador.views.adapter.RbtBezierAdapter (libRbtBezierAdapter).
 *
 * inPoint takes a stroke's raw points (pressure > 0) and hands back smoothed, interpolated points
 * through the Java object's onPointCallBack(x, y, width, speed, status), in the units it was fed.
 * Each point is first pulled part of the way towards the input (damping); the smoothed points are
 * then joined by quadratic curves through their midpoints, sampled about one pen width apart.
 * Widths are the pen width (device units), scaled by the pressure when pressure mode is on and
 * thinned with speed by the width decrease. Speed is 0..1: the distance between two input points
 * against the speed limit. A point with pressure 0 ends the open stroke at the last
 * input point and is itself handed back with width 0 and its status (a hover or a lift).
 *
 * The batch helpers work on flat arrays: toSpline on x,y pairs (Catmull-Rom, `degrees` samples per
 * segment), toPoints on x,y,width triples (points no further apart than the gap or half the
 * width), toPath and toTrailsPath give the outline of a x,y,width stroke as x,y pairs.
 *
 * Plain C99, no intrinsics: builds with gcc on Arm and x86 alike.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct {
    /* settings */
    float startGain, startBase, speedLow, filterGap, speedLimit, penWidth, delay, damping;
    float baseWidth, endWidth, widthDecrease;
    int filterStart, filterFly, pressStatus, isSpline, gapTime, rate;
    /* the open stroke */
    int down;
    float sx, sy, sw;   /* last smoothed point */
    float mx, my, mw;   /* start of the next curve: midpoint of the last two smoothed points */
    float ix, iy;       /* last input point */
    float speed;
    int status;         /* status of the stroke's last point */
} Bezier;

typedef struct {
    JNIEnv *env;
    jobject thiz;
    jmethodID callback;
    int failed;
} Output;

#define ENGINE(ptr) ((Bezier *) (intptr_t) (ptr))

static float clampf(float v, float lo, float hi) {
    return v < lo ? lo : (v > hi ? hi : v);
}

static void emit(Output *out, float x, float y, float w, float speed, int status) {
    if (out->failed) return;
    (*out->env)->CallIntMethod(out->env, out->thiz, out->callback, x, y, w, speed, status);
    if ((*out->env)->ExceptionCheck(out->env)) out->failed = 1;
}

/* Samples the quadratic curve p0 -> p1 with control c, leaving p0 out. */
static void emitCurve(Output *out, float x0, float y0, float w0, float cx, float cy,
                      float x1, float y1, float w1, float speed, int status) {
    float len = hypotf(cx - x0, cy - y0) + hypotf(x1 - cx, y1 - cy);
    float step = fmaxf(fminf(w0, w1), 1.0f);
    int n = (int) ceilf(len / step), i;
    if (n < 1) n = 1;
    if (n > 1000) n = 1000;
    for (i = 1; i <= n; i++) {
        float t = (float) i / n, u = 1 - t;
        emit(out, u * u * x0 + 2 * u * t * cx + t * t * x1, u * u * y0 + 2 * u * t * cy + t * t * y1,
             w0 + (w1 - w0) * t, speed, status);
    }
}

static float widthFor(Bezier *b, float press) {
    float w = b->penWidth > 0 ? b->penWidth : 1.0f;
    if (b->pressStatus) w *= 0.4f + 0.8f * clampf(press / 1023.0f, 0, 1);
    return fmaxf(w, b->baseWidth);
}

static void inPoint(Bezier *b, Output *out, float x, float y, float press, int status) {
    if (press > 0) {
        float w = widthFor(b, press);
        float k, nx, ny, nw, qx, qy, qw;
        if (!b->down) {
            b->down = 1;
            b->sx = b->mx = b->ix = x;
            b->sy = b->my = b->iy = y;
            b->sw = b->mw = w;
            b->speed = 0;
            b->status = status;
            emit(out, x, y, w, 0, status);
            return;
        }
        b->speed = clampf(hypotf(x - b->ix, y - b->iy) / (b->speedLimit > 0 ? b->speedLimit : 1000.0f), 0, 1);
        b->ix = x;
        b->iy = y;
        b->status = status;
        w *= 1 - clampf(b->widthDecrease * b->speed, 0, 0.8f);
        k = 1 - clampf(b->damping, 0, 0.95f);
        nx = b->sx + (x - b->sx) * k;
        ny = b->sy + (y - b->sy) * k;
        nw = b->sw + (w - b->sw) * k;
        qx = (b->sx + nx) / 2;
        qy = (b->sy + ny) / 2;
        qw = (b->sw + nw) / 2;
        emitCurve(out, b->mx, b->my, b->mw, b->sx, b->sy, qx, qy, qw, b->speed, status);
        b->mx = qx;
        b->my = qy;
        b->mw = qw;
        b->sx = nx;
        b->sy = ny;
        b->sw = nw;
    } else {
        if (b->down) {
            b->down = 0;
            /* the stroke reaches the last point the pen touched */
            emitCurve(out, b->mx, b->my, b->mw, b->sx, b->sy, b->ix, b->iy, b->sw, b->speed, b->status);
        }
        emit(out, x, y, 0, 0, status);
    }
}

/* Growable float buffer for the batch helpers. */
typedef struct {
    float *v;
    int n, cap;
} Buf;

static void put(Buf *buf, float f) {
    if (buf->n == buf->cap) {
        buf->cap = buf->cap ? buf->cap * 2 : 64;
        buf->v = realloc(buf->v, sizeof(float) * buf->cap);
    }
    buf->v[buf->n++] = f;
}

static void splinePairs(const float *p, int count, int degrees, Buf *out) {
    int i, j;
    if (degrees < 1) degrees = 1;
    for (i = 0; i < count - 1; i++) {
        const float *p0 = &p[2 * (i > 0 ? i - 1 : i)], *p1 = &p[2 * i], *p2 = &p[2 * (i + 1)];
        const float *p3 = &p[2 * (i + 2 < count ? i + 2 : i + 1)];
        for (j = 0; j < degrees; j++) {
            float t = (float) j / degrees, t2 = t * t, t3 = t2 * t;
            int c;
            for (c = 0; c < 2; c++) {
                put(out, 0.5f * (2 * p1[c] + (p2[c] - p0[c]) * t + (2 * p0[c] - 5 * p1[c] + 4 * p2[c] - p3[c]) * t2
                                 + (3 * p1[c] - p0[c] - 3 * p2[c] + p3[c]) * t3));
            }
        }
    }
    if (count > 0) {
        put(out, p[2 * (count - 1)]);
        put(out, p[2 * (count - 1) + 1]);
    }
}

static void interpolate(const float *p, int count, float gap, Buf *out) {
    int i, j;
    for (i = 0; i < count; i++) {
        const float *a = &p[3 * i];
        if (i > 0) {
            const float *s = &p[3 * (i - 1)];
            float len = hypotf(a[0] - s[0], a[1] - s[1]);
            float step = fmaxf(fminf(fminf(s[2], a[2]) / 2, gap > 0 ? gap : 1e30f), 0.5f);
            int n = (int) ceilf(len / step);
            if (n > 10000) n = 10000;
            for (j = 1; j < n; j++) {
                float t = (float) j / n;
                put(out, s[0] + (a[0] - s[0]) * t);
                put(out, s[1] + (a[1] - s[1]) * t);
                put(out, s[2] + (a[2] - s[2]) * t);
            }
        }
        put(out, a[0]);
        put(out, a[1]);
        put(out, a[2]);
    }
}

/* Left side forwards, then right side backwards, each point half its width off the line. */
static void outline(const float *p, int count, Buf *out) {
    int i, side;
    for (side = 0; side < 2; side++) {
        for (i = 0; i < count; i++) {
            int k = side ? count - 1 - i : i;
            const float *a = &p[3 * (k > 0 ? k - 1 : k)], *b = &p[3 * (k < count - 1 ? k + 1 : k)];
            float dx = b[0] - a[0], dy = b[1] - a[1], len = hypotf(dx, dy);
            float h = p[3 * k + 2] / 2 * (side ? -1 : 1);
            float nx = len > 0 ? -dy / len : 0, ny = len > 0 ? dx / len : 0;
            put(out, p[3 * k] + nx * h);
            put(out, p[3 * k + 1] + ny * h);
        }
    }
}

static jfloatArray toJava(JNIEnv *env, Buf *buf) {
    jfloatArray result = (*env)->NewFloatArray(env, buf->n);
    if (result != NULL && buf->n > 0) (*env)->SetFloatArrayRegion(env, result, 0, buf->n, buf->v);
    free(buf->v);
    return result;
}

#define JNI(name) Java_cn_renrador_views_adapter_RbtBezierAdapter_##name
#define SETTER(name, type, field) \
    JNIEXPORT void JNICALL JNI(name)(JNIEnv *env, jobject thiz, jlong ptr, type value) { \
        ENGINE(ptr)->field = value; \
    }

JNIEXPORT jlong JNICALL JNI(getBezier)(JNIEnv *env, jobject thiz) {
    Bezier *b = calloc(1, sizeof(Bezier));
    b->penWidth = 1.0f;
    b->speedLimit = 1000.0f;
    return (jlong) (intptr_t) b;
}

JNIEXPORT void JNICALL JNI(destroyBezier)(JNIEnv *env, jobject thiz, jlong ptr) {
    free(ENGINE(ptr));
}

SETTER(setStartGain, jfloat, startGain)
SETTER(setStartBase, jfloat, startBase)
SETTER(setIsFilterStart, jboolean, filterStart)
SETTER(setIsFilterFly, jboolean, filterFly)
SETTER(setPointSpeedLow, jfloat, speedLow)
SETTER(setPointFilterGap, jfloat, filterGap)
SETTER(setPressStatus, jboolean, pressStatus)
SETTER(setIsSpline, jboolean, isSpline)
SETTER(setPointGapTime, jint, gapTime)
SETTER(setPointRate, jint, rate)
SETTER(setPointSpeedLimit, jfloat, speedLimit)
SETTER(setPenWidth, jfloat, penWidth)
SETTER(setPointDelay, jfloat, delay)
SETTER(setPointDamping, jfloat, damping)
SETTER(setBaseWidth, jfloat, baseWidth)
SETTER(setEndWidth, jfloat, endWidth)
SETTER(setWidthDecrease, jfloat, widthDecrease)

JNIEXPORT void JNICALL JNI(inPoint)(JNIEnv *env, jobject thiz, jlong ptr, jfloat x, jfloat y,
                                    jfloat press, jint status) {
    Output out;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    out.env = env;
    out.thiz = thiz;
    out.callback = (*env)->GetMethodID(env, cls, "onPointCallBack", "(FFFFI)I");
    out.failed = out.callback == NULL;
    (*env)->DeleteLocalRef(env, cls);
    inPoint(ENGINE(ptr), &out, x, y, press, status);
}

JNIEXPORT jfloatArray JNICALL JNI(toSpline)(JNIEnv *env, jobject thiz, jlong ptr, jfloatArray points,
                                            jint degrees) {
    Buf buf = {0};
    jint n = points ? (*env)->GetArrayLength(env, points) : 0;
    jfloat *p = points ? (*env)->GetFloatArrayElements(env, points, NULL) : NULL;
    splinePairs(p, n / 2, degrees, &buf);
    if (p) (*env)->ReleaseFloatArrayElements(env, points, p, JNI_ABORT);
    return toJava(env, &buf);
}

JNIEXPORT jfloatArray JNICALL JNI(toPoints)(JNIEnv *env, jobject thiz, jlong ptr, jfloatArray points,
                                            jfloat gap) {
    Buf buf = {0};
    jint n = points ? (*env)->GetArrayLength(env, points) : 0;
    jfloat *p = points ? (*env)->GetFloatArrayElements(env, points, NULL) : NULL;
    interpolate(p, n / 3, gap, &buf);
    if (p) (*env)->ReleaseFloatArrayElements(env, points, p, JNI_ABORT);
    return toJava(env, &buf);
}

static jfloatArray pathOf(JNIEnv *env, jfloatArray points, float gap) {
    Buf buf = {0}, dense = {0};
    jint n = points ? (*env)->GetArrayLength(env, points) : 0;
    jfloat *p = points ? (*env)->GetFloatArrayElements(env, points, NULL) : NULL;
    if (gap > 0) {
        interpolate(p, n / 3, gap, &dense);
        outline(dense.v, dense.n / 3, &buf);
        free(dense.v);
    } else {
        outline(p, n / 3, &buf);
    }
    if (p) (*env)->ReleaseFloatArrayElements(env, points, p, JNI_ABORT);
    return toJava(env, &buf);
}

JNIEXPORT jfloatArray JNICALL JNI(toPath)(JNIEnv *env, jobject thiz, jlong ptr, jfloatArray points) {
    return pathOf(env, points, 0);
}

JNIEXPORT jfloatArray JNICALL JNI(toTrailsPath)(JNIEnv *env, jobject thiz, jlong ptr, jfloatArray points) {
    return pathOf(env, points, 4);
}
