/*
 * Stand-in for the native renderer libviewer (the real library can't be had here): the JNI
 * methods of com.cyvirix.emb3dviewer.ViewerWrapper that the Java code calls, with no drawing.
 * It keeps a small table of viewer handles, each with its size, properties, resource names, AR
 * markers (with their instance names) and AR stream flag, and a table of loaded-file handles.
 * Scene and model loads succeed for files that are not empty and have a model extension (those of
 * Emb3D.SUPPORTED_EXTENSIONS and emb3d), other loads for files that exist, screenshots are the
 * background colour, and asset convert copies its input to its output. Every call takes a global
 * mutex, accepts handle 0, null strings and null arrays (answering false, 0 or null) and raises no
 * Java exception.
 */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define FN(name) JNICALL Java_com_cyvirix_emb3dviewer_ViewerWrapper_##name

#define MAX_VIEWERS 1024
#define MAX_LOADED 4096

/* Error codes of ViewerWrapper */
#define NO_ERROR 0
#define GENERIC_ERROR 1
#define TOO_BIG_ERROR 4

enum prop_type { PROP_BOOL, PROP_INT, PROP_FLOAT, PROP_STRING, PROP_FLOATS };

struct property {
    char *name;
    enum prop_type type;
    jboolean b;
    jint i;
    jfloat f;
    char *s;
    jfloat *fv;
    jsize fn;
};

struct name_list {
    char **names;
    int count;
};

struct marker {
    char *name;
    char *image;                /* image path, or NULL for a generated marker */
    jboolean vertical;
    struct name_list instances;
};

struct viewer {
    jlong handle;               /* 0 when the slot is free */
    jint width;
    jint height;
    struct property *props;
    int nprops;
    struct name_list resources;
    struct marker *markers;
    int nmarkers;
    jboolean stream_valid;
};

/* A file loaded by cwViewerHandleLoad, waiting to be added to a viewer. */
struct loaded {
    jlong handle;               /* 0 when the slot is free */
    char *path;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct viewer viewers[MAX_VIEWERS];
static struct loaded loads[MAX_LOADED];
/* Viewer and resource handles come from the same counter, so they never collide. */
static jlong next_handle = 1;

static char *dup_str(const char *s)
{
    size_t n;
    char *copy;
    if (s == NULL) return NULL;
    n = strlen(s) + 1;
    copy = malloc(n);
    if (copy != NULL) memcpy(copy, s, n);
    return copy;
}

/* Copies a Java string into a malloc'd C string; NULL for a null string. */
static char *get_str(JNIEnv *env, jstring s)
{
    const char *utf;
    char *copy;
    if (s == NULL) return NULL;
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    if (utf == NULL) return NULL;
    copy = dup_str(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

static int same(const char *a, const char *b)
{
    return a != NULL && b != NULL && strcmp(a, b) == 0;
}

static int file_exists(const char *path)
{
    struct stat st;
    return path != NULL && stat(path, &st) == 0 && S_ISREG(st.st_mode);
}

static int model_exists(const char *path)
{
    static const char *const exts[] = {
        "3ds", "ase", "dae", "fbx", "glb", "gltf", "obj", "ply", "stl", "unlimit3d", "emb3d"
    };
    const char *dot = path != NULL ? strrchr(path, '.') : NULL;
    struct stat st;
    size_t i;
    if (dot == NULL || stat(path, &st) != 0 || !S_ISREG(st.st_mode) || st.st_size == 0) return 0;
    for (i = 0; i < sizeof exts / sizeof exts[0]; i++)
        if (strcasecmp(dot + 1, exts[i]) == 0) return 1;
    return 0;
}

/* Name lists (resources, marker instances). */

static int list_find(const struct name_list *l, const char *name)
{
    int i;
    for (i = 0; i < l->count; i++)
        if (same(l->names[i], name)) return i;
    return -1;
}

static int list_add(struct name_list *l, const char *name)
{
    char **names;
    char *copy;
    if (list_find(l, name) >= 0) return 1;
    copy = dup_str(name);
    if (copy == NULL) return 0;
    names = realloc(l->names, (size_t)(l->count + 1) * sizeof(char *));
    if (names == NULL) {
        free(copy);
        return 0;
    }
    l->names = names;
    l->names[l->count++] = copy;
    return 1;
}

static void list_clear(struct name_list *l)
{
    int i;
    for (i = 0; i < l->count; i++) free(l->names[i]);
    free(l->names);
    l->names = NULL;
    l->count = 0;
}

/* Removes one name, or all of them when name is NULL; false when nothing matched. */
static int list_remove(struct name_list *l, const char *name)
{
    int i;
    if (name == NULL) {
        list_clear(l);
        return 1;
    }
    i = list_find(l, name);
    if (i < 0) return 0;
    free(l->names[i]);
    l->names[i] = l->names[--l->count];
    return 1;
}

/* Viewers (call with the lock held). */

static struct viewer *find_viewer(jlong h)
{
    int i;
    if (h == 0) return NULL;
    for (i = 0; i < MAX_VIEWERS; i++)
        if (viewers[i].handle == h) return &viewers[i];
    return NULL;
}

static struct property *find_prop(struct viewer *v, const char *name)
{
    int i;
    for (i = 0; i < v->nprops; i++)
        if (same(v->props[i].name, name)) return &v->props[i];
    return NULL;
}

static void clear_value(struct property *p)
{
    free(p->s);
    p->s = NULL;
    free(p->fv);
    p->fv = NULL;
    p->fn = 0;
}

/* Finds or creates a property and empties its value; NULL when out of memory. */
static struct property *reset_prop(struct viewer *v, const char *name)
{
    struct property *p = find_prop(v, name);
    struct property *props;
    char *copy;
    if (p != NULL) {
        clear_value(p);
        return p;
    }
    copy = dup_str(name);
    if (copy == NULL) return NULL;
    props = realloc(v->props, (size_t)(v->nprops + 1) * sizeof(struct property));
    if (props == NULL) {
        free(copy);
        return NULL;
    }
    v->props = props;
    p = &v->props[v->nprops++];
    memset(p, 0, sizeof(*p));
    p->name = copy;
    return p;
}

static int set_bool(struct viewer *v, const char *name, jboolean value)
{
    struct property *p = reset_prop(v, name);
    if (p == NULL) return 0;
    p->type = PROP_BOOL;
    p->b = value ? JNI_TRUE : JNI_FALSE;
    return 1;
}

static struct marker *find_marker(struct viewer *v, const char *name)
{
    int i;
    for (i = 0; i < v->nmarkers; i++)
        if (same(v->markers[i].name, name)) return &v->markers[i];
    return NULL;
}

static void free_marker(struct marker *m)
{
    free(m->name);
    free(m->image);
    list_clear(&m->instances);
}

/* Adds a marker, or replaces the image of an existing one; false when out of memory. */
static int add_marker(struct viewer *v, const char *name, const char *image)
{
    struct marker *m = find_marker(v, name);
    struct marker *markers;
    char *name_copy;
    char *image_copy = dup_str(image);
    if (image != NULL && image_copy == NULL) return 0;
    if (m != NULL) {
        free(m->image);
        m->image = image_copy;
        return 1;
    }
    name_copy = dup_str(name);
    markers = name_copy == NULL ? NULL
            : realloc(v->markers, (size_t)(v->nmarkers + 1) * sizeof(struct marker));
    if (markers == NULL) {
        free(name_copy);
        free(image_copy);
        return 0;
    }
    v->markers = markers;
    m = &v->markers[v->nmarkers++];
    memset(m, 0, sizeof(*m));
    m->name = name_copy;
    m->image = image_copy;
    return 1;
}

static void free_viewer(struct viewer *v)
{
    int i;
    for (i = 0; i < v->nprops; i++) {
        clear_value(&v->props[i]);
        free(v->props[i].name);
    }
    free(v->props);
    list_clear(&v->resources);
    for (i = 0; i < v->nmarkers; i++) free_marker(&v->markers[i]);
    free(v->markers);
    memset(v, 0, sizeof(*v));
}

static struct loaded *find_loaded(jlong h)
{
    int i;
    if (h == 0) return NULL;
    for (i = 0; i < MAX_LOADED; i++)
        if (loads[i].handle == h) return &loads[i];
    return NULL;
}

/* True when the viewer handle is valid: the answer of the calls that only need a viewer. */
static jboolean viewer_ok(jlong h)
{
    jboolean ret;
    pthread_mutex_lock(&lock);
    ret = find_viewer(h) != NULL ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return ret;
}

/* Viewer life cycle */

JNIEXPORT jlong FN(cwViewerCreate)(JNIEnv *env, jclass cls, jstring settings)
{
    jlong h = 0;
    int i;
    (void)env; (void)cls; (void)settings;
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_VIEWERS; i++) {
        if (viewers[i].handle == 0) {
            struct viewer *v = &viewers[i];
            memset(v, 0, sizeof(*v));
            v->handle = next_handle;
            /* Lights and environment start on. */
            if (!set_bool(v, "light_enabled", JNI_TRUE)
                    || !set_bool(v, "environment_enabled", JNI_TRUE)) {
                free_viewer(v);
                break;
            }
            h = next_handle++;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return h;
}

JNIEXPORT jboolean FN(cwViewerDestroy)(JNIEnv *env, jclass cls, jlong hv)
{
    struct viewer *v;
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) free_viewer(v);
    pthread_mutex_unlock(&lock);
    return v != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerUpdate)(JNIEnv *env, jclass cls, jlong hv, jfloat time)
{
    (void)env; (void)cls; (void)time;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerDraw)(JNIEnv *env, jclass cls, jlong hv)
{
    (void)env; (void)cls;
    return viewer_ok(hv);
}

/* Unloads the scene: forgets every resource. */
JNIEXPORT jboolean FN(cwViewerReset)(JNIEnv *env, jclass cls, jlong hv)
{
    struct viewer *v;
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) list_clear(&v->resources);
    pthread_mutex_unlock(&lock);
    return v != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerResize)(JNIEnv *env, jclass cls, jlong hv, jint width, jint height)
{
    struct viewer *v;
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) {
        v->width = width;
        v->height = height;
    }
    pthread_mutex_unlock(&lock);
    return v != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint FN(cwViewerWidth)(JNIEnv *env, jclass cls, jlong hv)
{
    struct viewer *v;
    jint w = 0;
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) w = v->width;
    pthread_mutex_unlock(&lock);
    return w;
}

JNIEXPORT jint FN(cwViewerHeight)(JNIEnv *env, jclass cls, jlong hv)
{
    struct viewer *v;
    jint h = 0;
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) h = v->height;
    pthread_mutex_unlock(&lock);
    return h;
}

/* Viewpoint: nothing ever animates. */

JNIEXPORT jboolean FN(cwViewerViewpointViewAll)(JNIEnv *env, jclass cls, jlong hv)
{
    (void)env; (void)cls;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerViewpointIsAnimating)(JNIEnv *env, jclass cls, jlong hv)
{
    (void)env; (void)cls; (void)hv;
    return JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerViewpointIsZooming)(JNIEnv *env, jclass cls, jlong hv)
{
    (void)env; (void)cls; (void)hv;
    return JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerViewpointStopAnimation)(JNIEnv *env, jclass cls, jlong hv)
{
    (void)env; (void)cls;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerViewpointReset)(JNIEnv *env, jclass cls, jlong hv)
{
    (void)env; (void)cls;
    return viewer_ok(hv);
}

/* Properties */

JNIEXPORT jstring FN(cwViewerPropertyGetString)(JNIEnv *env, jclass cls, jlong hv, jstring jname)
{
    char *name = get_str(env, jname);
    char *value = NULL;
    struct viewer *v;
    struct property *p;
    jstring ret = NULL;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    p = v != NULL && name != NULL ? find_prop(v, name) : NULL;
    if (p != NULL && p->type == PROP_STRING) value = dup_str(p->s);
    pthread_mutex_unlock(&lock);
    if (value != NULL) ret = (*env)->NewStringUTF(env, value);
    free(value);
    free(name);
    return ret;
}

JNIEXPORT jboolean FN(cwViewerPropertySetString)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jstring jvalue)
{
    char *name = get_str(env, jname);
    char *value = get_str(env, jvalue);
    struct viewer *v;
    struct property *p = NULL;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && name != NULL && value != NULL) p = reset_prop(v, name);
    if (p != NULL) {
        p->type = PROP_STRING;
        p->s = value;
        value = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(value);
    free(name);
    return p != NULL ? JNI_TRUE : JNI_FALSE;
}

/* False for a property never set as a bool. */
JNIEXPORT jboolean FN(cwViewerPropertyGetBool)(JNIEnv *env, jclass cls, jlong hv, jstring jname)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    struct property *p;
    jboolean ret = JNI_FALSE;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    p = v != NULL && name != NULL ? find_prop(v, name) : NULL;
    if (p != NULL && p->type == PROP_BOOL) ret = p->b;
    pthread_mutex_unlock(&lock);
    free(name);
    return ret;
}

JNIEXPORT jboolean FN(cwViewerPropertySetBool)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jboolean value)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    int ok = 0;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && name != NULL) ok = set_bool(v, name, value);
    pthread_mutex_unlock(&lock);
    free(name);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerPropertySetInt)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jint value)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    struct property *p = NULL;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && name != NULL) p = reset_prop(v, name);
    if (p != NULL) {
        p->type = PROP_INT;
        p->i = value;
    }
    pthread_mutex_unlock(&lock);
    free(name);
    return p != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerPropertySetFloat)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jfloat value)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    struct property *p = NULL;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && name != NULL) p = reset_prop(v, name);
    if (p != NULL) {
        p->type = PROP_FLOAT;
        p->f = value;
    }
    pthread_mutex_unlock(&lock);
    free(name);
    return p != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerPropertySetFloats)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jfloatArray jvalues)
{
    char *name = get_str(env, jname);
    jsize n = jvalues != NULL ? (*env)->GetArrayLength(env, jvalues) : 0;
    jfloat *values = malloc((size_t)(n > 0 ? n : 1) * sizeof(jfloat));
    struct viewer *v;
    struct property *p = NULL;
    (void)cls;
    if (values != NULL && n > 0) (*env)->GetFloatArrayRegion(env, jvalues, 0, n, values);
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && name != NULL && jvalues != NULL && values != NULL) p = reset_prop(v, name);
    if (p != NULL) {
        p->type = PROP_FLOATS;
        p->fv = values;
        p->fn = n;
        values = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(values);
    free(name);
    return p != NULL ? JNI_TRUE : JNI_FALSE;
}

/* Gestures: accepted, nothing moves. */

JNIEXPORT jboolean FN(cwViewerGestureMultiMoveBegin)(JNIEnv *env, jclass cls, jlong hv, jfloat fx, jfloat fy)
{
    (void)env; (void)cls; (void)fx; (void)fy;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureMultiMove)(JNIEnv *env, jclass cls, jlong hv, jfloat fx, jfloat fy)
{
    (void)env; (void)cls; (void)fx; (void)fy;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureMultiMoveEnd)(JNIEnv *env, jclass cls, jlong hv, jfloat fx, jfloat fy)
{
    (void)env; (void)cls; (void)fx; (void)fy;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureSingleMoveBegin)(JNIEnv *env, jclass cls, jlong hv, jfloat x, jfloat y)
{
    (void)env; (void)cls; (void)x; (void)y;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureSingleMove)(JNIEnv *env, jclass cls, jlong hv, jfloat x, jfloat y,
                                                 jfloat distance, jfloat speed)
{
    (void)env; (void)cls; (void)x; (void)y; (void)distance; (void)speed;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureSingleMoveEnd)(JNIEnv *env, jclass cls, jlong hv, jfloat fx, jfloat fy)
{
    (void)env; (void)cls; (void)fx; (void)fy;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureRotate)(JNIEnv *env, jclass cls, jlong hv, jfloat fx, jfloat fy, jfloat angle)
{
    (void)env; (void)cls; (void)fx; (void)fy; (void)angle;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureScale)(JNIEnv *env, jclass cls, jlong hv, jfloat fx, jfloat fy, jfloat scale)
{
    (void)env; (void)cls; (void)fx; (void)fy; (void)scale;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureSingleTap)(JNIEnv *env, jclass cls, jlong hv, jfloat x, jfloat y)
{
    (void)env; (void)cls; (void)x; (void)y;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureLongPress)(JNIEnv *env, jclass cls, jlong hv, jfloat x, jfloat y)
{
    (void)env; (void)cls; (void)x; (void)y;
    return viewer_ok(hv);
}

JNIEXPORT jboolean FN(cwViewerGestureDoubleTap)(JNIEnv *env, jclass cls, jlong hv, jfloat x, jfloat y)
{
    (void)env; (void)cls; (void)x; (void)y;
    return viewer_ok(hv);
}

/* Screenshot */

static jbyte to_byte(jfloat c)
{
    if (!(c > 0.0f)) return 0;
    if (c >= 1.0f) return (jbyte)255;
    return (jbyte)(int)(c * 255.0f + 0.5f);
}

/*
 * Fills width*height RGBA pixels (never more than the buffer holds) with the colour set through
 * "background_color"; opaque black when none was set.
 */
JNIEXPORT jboolean FN(cwViewerTakeScreenshotRaw)(JNIEnv *env, jclass cls, jlong hv, jstring parameters,
                                                 jint width, jint height, jbyteArray buffer)
{
    jfloat rgba[4] = { 0.0f, 0.0f, 0.0f, 1.0f };
    jbyte pixel[4];
    jbyte *bytes;
    struct viewer *v;
    struct property *p;
    jlong size, i;
    int k;
    (void)cls; (void)parameters;
    if (buffer == NULL || width <= 0 || height <= 0) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    p = v != NULL ? find_prop(v, "background_color") : NULL;
    if (p != NULL && p->type == PROP_FLOATS)
        for (k = 0; k < 4 && k < p->fn; k++) rgba[k] = p->fv[k];
    pthread_mutex_unlock(&lock);
    if (v == NULL) return JNI_FALSE;

    for (k = 0; k < 4; k++) pixel[k] = to_byte(rgba[k]);
    size = (jlong)width * height * 4;
    if (size > (*env)->GetArrayLength(env, buffer)) size = (*env)->GetArrayLength(env, buffer);
    bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    if (bytes == NULL) return JNI_FALSE;
    for (i = 0; i < size; i++) bytes[i] = pixel[i % 4];
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
    return JNI_TRUE;
}

/* Resources */

/* A handle for a model file (distinct from viewer handles), 0 otherwise. */
JNIEXPORT jlong FN(cwViewerHandleLoad)(JNIEnv *env, jclass cls, jstring jfile, jstring jtype)
{
    char *file = get_str(env, jfile);
    jlong h = 0;
    int i;
    (void)cls; (void)jtype;
    if (!model_exists(file)) {
        free(file);
        return 0;
    }
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_LOADED; i++) {
        if (loads[i].handle == 0) {
            loads[i].handle = h = next_handle++;
            loads[i].path = file;
            file = NULL;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    free(file);
    return h;
}

JNIEXPORT jboolean FN(cwViewerHandleDestroy)(JNIEnv *env, jclass cls, jlong hr)
{
    struct loaded *l;
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    l = find_loaded(hr);
    if (l != NULL) {
        free(l->path);
        l->path = NULL;
        l->handle = 0;
    }
    pthread_mutex_unlock(&lock);
    return l != NULL ? JNI_TRUE : JNI_FALSE;
}

/* Registers a resource name for a path that exists; an AR model ("ar_" name) must be a model file. */
JNIEXPORT jboolean FN(cwViewerResourceLoad)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jstring jpath,
                                            jstring jtype)
{
    char *name = get_str(env, jname);
    char *path = get_str(env, jpath);
    struct viewer *v;
    int ok = 0;
    (void)cls; (void)jtype;
    if (name != NULL && (strncmp(name, "ar_", 3) == 0 ? model_exists(path) : file_exists(path))) {
        pthread_mutex_lock(&lock);
        v = find_viewer(hv);
        if (v != NULL) ok = list_add(&v->resources, name);
        pthread_mutex_unlock(&lock);
    }
    free(path);
    free(name);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Registers a resource name for a loaded handle. */
static jboolean resource_add(JNIEnv *env, jlong hv, jstring jname, jlong hr)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    int ok = 0;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && name != NULL && find_loaded(hr) != NULL) ok = list_add(&v->resources, name);
    pthread_mutex_unlock(&lock);
    free(name);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerResourceAdd)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jlong hr)
{
    (void)cls;
    return resource_add(env, hv, jname, hr);
}

JNIEXPORT jboolean FN(cwViewerResourceAddAndInstantiate)(JNIEnv *env, jclass cls, jlong hv, jstring jname,
                                                         jlong hr, jstring parent, jfloatArray transformation)
{
    (void)cls; (void)parent; (void)transformation;
    return resource_add(env, hv, jname, hr);
}

/* Forgets one resource, or all of them for a null name. */
JNIEXPORT jboolean FN(cwViewerResourceRemove)(JNIEnv *env, jclass cls, jlong hv, jstring jname)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    int ok = 0;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && (name != NULL || jname == NULL)) ok = list_remove(&v->resources, name);
    pthread_mutex_unlock(&lock);
    free(name);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Augmented reality: the stream is a flag, markers keep their names and instances. */

JNIEXPORT jboolean FN(cwViewerAugmentStreamSetup)(JNIEnv *env, jclass cls, jlong hv, jstring type, jint width,
                                                  jint height, jint planes, jfloat arToVPScaleFactor)
{
    struct viewer *v;
    (void)env; (void)cls; (void)type; (void)width; (void)height; (void)planes; (void)arToVPScaleFactor;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) v->stream_valid = JNI_TRUE;
    pthread_mutex_unlock(&lock);
    return v != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerAugmentStreamCleanup)(JNIEnv *env, jclass cls, jlong hv)
{
    struct viewer *v;
    jboolean ret = JNI_FALSE;
    (void)env; (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) {
        ret = v->stream_valid;
        v->stream_valid = JNI_FALSE;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

static jboolean stream_valid(jlong hv)
{
    struct viewer *v;
    jboolean ret = JNI_FALSE;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) ret = v->stream_valid;
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jboolean FN(cwViewerAugmentStreamIsValid)(JNIEnv *env, jclass cls, jlong hv)
{
    (void)env; (void)cls;
    return stream_valid(hv);
}

/* Accepts a frame while the stream is set up. */
JNIEXPORT jboolean FN(cwViewerAugmentStreamUpdate)(JNIEnv *env, jclass cls, jlong hv, jfloat ts, jbyteArray imageData,
                                                   jbyteArray viewerFromArCoord, jbyteArray calibration)
{
    (void)env; (void)cls; (void)ts; (void)viewerFromArCoord; (void)calibration;
    return imageData != NULL && stream_valid(hv) ? JNI_TRUE : JNI_FALSE;
}

/* Adds a marker whose image file exists. */
JNIEXPORT jboolean FN(cwViewerAugmentMarkerAdd)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jstring jimage)
{
    char *name = get_str(env, jname);
    char *image = get_str(env, jimage);
    struct viewer *v;
    int ok = 0;
    (void)cls;
    if (name != NULL && file_exists(image)) {
        pthread_mutex_lock(&lock);
        v = find_viewer(hv);
        if (v != NULL) ok = add_marker(v, name, image);
        pthread_mutex_unlock(&lock);
    }
    free(image);
    free(name);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Adds a marker from a width*height RGBA bitmap. */
JNIEXPORT jboolean FN(cwViewerAugmentMarkerGenerate)(JNIEnv *env, jclass cls, jlong hv, jstring jname, jint width,
                                                     jint height, jbyteArray buffer)
{
    char *name;
    struct viewer *v;
    int ok = 0;
    (void)cls;
    if (buffer == NULL || width <= 0 || height <= 0
            || (*env)->GetArrayLength(env, buffer) < (jlong)width * height * 4)
        return JNI_FALSE;
    name = get_str(env, jname);
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && name != NULL) ok = add_marker(v, name, NULL);
    pthread_mutex_unlock(&lock);
    free(name);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Removes one marker with its instances, or all of them for a null name. */
JNIEXPORT jboolean FN(cwViewerAugmentMarkerRemove)(JNIEnv *env, jclass cls, jlong hv, jstring jname)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    struct marker *m;
    int i, ok = 0;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && jname == NULL) {
        for (i = 0; i < v->nmarkers; i++) free_marker(&v->markers[i]);
        free(v->markers);
        v->markers = NULL;
        v->nmarkers = 0;
        ok = 1;
    } else if (v != NULL && (m = find_marker(v, name)) != NULL) {
        free_marker(m);
        *m = v->markers[--v->nmarkers];
        ok = 1;
    }
    pthread_mutex_unlock(&lock);
    free(name);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerAugmentMarkerIsVertical)(JNIEnv *env, jclass cls, jlong hv, jstring jname)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    struct marker *m = NULL;
    jboolean ret = JNI_FALSE;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) m = find_marker(v, name);
    if (m != NULL) ret = m->vertical;
    pthread_mutex_unlock(&lock);
    free(name);
    return ret;
}

JNIEXPORT jboolean FN(cwViewerAugmentMarkerSetVertical)(JNIEnv *env, jclass cls, jlong hv, jstring jname,
                                                        jboolean isVertical)
{
    char *name = get_str(env, jname);
    struct viewer *v;
    struct marker *m = NULL;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) m = find_marker(v, name);
    if (m != NULL) m->vertical = isVertical ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    free(name);
    return m != NULL ? JNI_TRUE : JNI_FALSE;
}

/* Adds an instance of a registered resource to an existing marker. */
JNIEXPORT jboolean FN(cwViewerAugmentMarkerInstanceAddJSON)(JNIEnv *env, jclass cls, jlong hv, jstring jmarker,
                                                            jstring jinstance, jstring jresource, jstring json)
{
    char *marker = get_str(env, jmarker);
    char *instance = get_str(env, jinstance);
    char *resource = get_str(env, jresource);
    struct viewer *v;
    struct marker *m = NULL;
    int ok = 0;
    (void)cls; (void)json;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL && instance != NULL && list_find(&v->resources, resource) >= 0) m = find_marker(v, marker);
    if (m != NULL) ok = list_add(&m->instances, instance);
    pthread_mutex_unlock(&lock);
    free(resource);
    free(instance);
    free(marker);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Removes one instance of a marker, or all of them for a null instance name. */
JNIEXPORT jboolean FN(cwViewerAugmentMarkerInstanceRemove)(JNIEnv *env, jclass cls, jlong hv, jstring jmarker,
                                                           jstring jinstance)
{
    char *marker = get_str(env, jmarker);
    char *instance = get_str(env, jinstance);
    struct viewer *v;
    struct marker *m = NULL;
    int ok = 0;
    (void)cls;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) m = find_marker(v, marker);
    if (m != NULL && (instance != NULL || jinstance == NULL)) ok = list_remove(&m->instances, instance);
    pthread_mutex_unlock(&lock);
    free(instance);
    free(marker);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(cwViewerAugmentMarkerInstanceFit)(JNIEnv *env, jclass cls, jlong hv, jstring jmarker,
                                                        jstring jinstance, jfloatArray fittingData)
{
    char *marker = get_str(env, jmarker);
    char *instance = get_str(env, jinstance);
    struct viewer *v;
    struct marker *m = NULL;
    int ok = 0;
    (void)cls; (void)fittingData;
    pthread_mutex_lock(&lock);
    v = find_viewer(hv);
    if (v != NULL) m = find_marker(v, marker);
    if (m != NULL) ok = list_find(&m->instances, instance) >= 0;
    pthread_mutex_unlock(&lock);
    free(instance);
    free(marker);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Asset convert */

/*
 * Copies the input file to the output file. maxSize is the largest input accepted in bytes
 * (negative for no limit); the vertex and polygon limits and the search path are not used.
 */
JNIEXPORT jint FN(cwViewerAssetConvert)(JNIEnv *env, jclass cls, jstring jin, jstring jout, jlong maxSize,
                                        jlong maxVertices, jlong maxPolygons, jstring options)
{
    char *in = get_str(env, jin);
    char *out = get_str(env, jout);
    char buf[16384];
    struct stat st;
    FILE *src = NULL, *dst = NULL;
    size_t n;
    jint ret = GENERIC_ERROR;
    (void)cls; (void)maxVertices; (void)maxPolygons; (void)options;
    if (in == NULL || out == NULL || stat(in, &st) != 0 || !S_ISREG(st.st_mode))
        goto done;
    if (maxSize >= 0 && (jlong)st.st_size > maxSize) {
        ret = TOO_BIG_ERROR;
        goto done;
    }
    src = fopen(in, "rb");
    if (src == NULL) goto done;
    dst = fopen(out, "wb");
    if (dst == NULL) goto done;
    while ((n = fread(buf, 1, sizeof(buf), src)) > 0)
        if (fwrite(buf, 1, n, dst) != n) break;
    if (!ferror(src) && !ferror(dst)) ret = NO_ERROR;
done:
    if (src != NULL) fclose(src);
    if (dst != NULL && fclose(dst) != 0) ret = GENERIC_ERROR;
    if (dst != NULL && ret != NO_ERROR) remove(out);
    free(out);
    free(in);
    return ret;
}
