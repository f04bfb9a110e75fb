/*
 * Stand-in for the native playback engine (libengine.so) that com.bridalio.engine.PlayEngine loads:
 * the real renderer and decoder can't be had. This plain JNI library exports the native methods of
 * PlayEngine that the app calls and, from a thread of its own, calls the Java side as a real engine
 * would: on a play it reports connecting (1), once connected "Getting stream info", stream info and
 * audio set-up, then playing (2), and a full buffer once a second; a stop makes that thread report
 * stopping (3), stopDrawBitmapAndPlayAudio, then idle (0).
 * It decodes nothing and sends no video or audio (one solid frame for the software view): a source
 * "plays" at a nominal 512 kbit/s, so a local file lasts its size at that rate and can be sought,
 * while any other URL is a live stream. A record writes its file: the source's bytes for a local
 * file, zero bytes at that rate for a live one. Thumbnails are one solid frame; ffmpegStart (the
 * cast relay) reports the port of its output URL. The GL natives do nothing.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define BITRATE 512000              /* bit/s */
#define BYTES_PER_MS (BITRATE / 8000)
#define W 320                       /* frame and thumbnail size */
#define H 180
#define FPS 25
#define TICK 50                     /* ms */
#define CONNECT_MS 1000
#define ERR_OPEN 1                  /* error codes of this stand-in (13 would switch decoders) */
#define ERR_TIMEOUT 2
#define ERR_RECORD 3

struct engine {
	jweak obj;
	struct engine *next;
	int decoding, passthrough, paused, state, stop, timeout, seekable;
	unsigned gen;                   /* the running play; a newer one replaces it */
	float seek;                     /* requested fraction, or -1 */
	long pos_ms, dur_ms;
	char *url;
};

static JavaVM *vm;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static struct engine *engines, *last;
static int hls_port;                /* the cast relay that ffmpegStart runs (0: none) */
static struct { jmethodID state, status, info, audio, timer, buffer, screen, stopdraw, hls; } m;

struct job { struct engine *e; unsigned gen; jobject obj; char *url, *out; };

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *v, void *reserved)
{
	vm = v;
	return JNI_VERSION_1_6;
}

static struct engine *find(JNIEnv *env, jobject obj)
{
	struct engine *e;
	for (e = engines; e && !(*env)->IsSameObject(env, e->obj, obj); e = e->next)
		;
	return e;
}

static long now_ms(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec * 1000L + t.tv_nsec / 1000000;
}

static void nap(int ms)
{
	struct timespec t = { 0, ms * 1000000L };
	nanosleep(&t, NULL);
}

static const char *local_path(const char *url)
{
	if (!strncmp(url, "file://", 7))
		return url + 7;
	return url[0] == '/' ? url : NULL;
}

static void call(JNIEnv *env, jobject obj, jmethodID id, ...)
{
	va_list a;
	va_start(a, id);
	(*env)->CallVoidMethodV(env, obj, id, a);
	va_end(a);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void state(JNIEnv *env, struct job *j, int s, int err, const char *detail)
{
	call(env, j->obj, m.state, s, err, JNI_FALSE, detail ? (*env)->NewStringUTF(env, detail) : NULL);
}

/* Calls a static method that returns an object; NULL if it threw. */
static jobject make(JNIEnv *env, const char *cls, const char *name, const char *sig, jint arg)
{
	jclass c = (*env)->FindClass(env, cls);
	jobject o = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, name, sig), arg);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		return NULL;
	}
	return o;
}

/* A direct ByteBuffer of W*H RGBA pixels in one colour taken from the url, or NULL. */
static jobject frame(JNIEnv *env, const char *url)
{
	jobject buf = make(env, "java/nio/ByteBuffer", "allocateDirect", "(I)Ljava/nio/ByteBuffer;", W * H * 4);
	unsigned char *p = buf ? (*env)->GetDirectBufferAddress(env, buf) : NULL;
	unsigned h = 5381;
	int i;

	if (!p)
		return NULL;
	for (; *url; url++)
		h = h * 33 + (unsigned char)*url;
	for (i = 0; i < W * H * 4; i += 4) {
		p[i] = h >> 16;
		p[i + 1] = h >> 8;
		p[i + 2] = h;
		p[i + 3] = 255;
	}
	return buf;
}

/* 0 while running, 1 when asked to stop, 2 when a newer play replaced this one (it then ends quietly). */
static int ended(struct job *j)
{
	int r;
	pthread_mutex_lock(&mu);
	r = j->gen != j->e->gen ? 2 : j->e->stop;
	pthread_mutex_unlock(&mu);
	return r;
}

static void *worker(void *arg)
{
	struct job *j = arg;
	struct engine *e = j->e;
	JNIEnv *env;
	jobject f;
	FILE *src = NULL, *out = NULL;
	const char *path = local_path(j->url), *detail = NULL;
	int err = 0, end = 0, decoding, passthrough;
	long off = 0, pos = 0, dur = 0, due, t, last_ms, beat = 0;
	size_t n;
	static char zeros[BYTES_PER_MS * TICK];
	char buf[sizeof zeros];
	struct stat st;

	(*vm)->AttachCurrentThread(vm, (void **)&env, NULL);
	state(env, j, 1, 0, NULL);
	if (path && (!(src = fopen(path, "rb")) || fstat(fileno(src), &st))) {
		err = ERR_OPEN;
		detail = "Could not open the stream";
	} else if (path)
		dur = st.st_size / BYTES_PER_MS;
	if (!err && j->out && !(out = fopen(j->out, "wb"))) {
		err = ERR_RECORD;
		detail = "Could not create the record file";
	}
	for (t = 0; !err && t < CONNECT_MS && !(end = ended(j)); t += TICK) {
		pthread_mutex_lock(&mu);
		if (e->timeout) {
			err = ERR_TIMEOUT;
			detail = "Connection timeout";
		}
		pthread_mutex_unlock(&mu);
		nap(TICK);
	}
	if (!err && !end) {
		call(env, j->obj, m.status, (*env)->NewStringUTF(env, "Getting stream info"));
		pthread_mutex_lock(&mu);
		e->dur_ms = dur;
		decoding = e->decoding;
		passthrough = e->passthrough;
		pthread_mutex_unlock(&mu);
		call(env, j->obj, m.info, BITRATE, W, H, (*env)->NewStringUTF(env, "h264"),
				(*env)->NewStringUTF(env, "aac"), 2, FPS, 44100);
		call(env, j->obj, m.audio, 44100, 2, 16, passthrough ? JNI_TRUE : JNI_FALSE);
		if (decoding == 2)
			call(env, j->obj, m.timer, 1000 / FPS);
		pthread_mutex_lock(&mu);
		e->state = 2;
		pthread_mutex_unlock(&mu);
		state(env, j, 2, 0, NULL);
		if (decoding == 2 && (f = frame(env, j->url)))
			call(env, j->obj, m.screen, f);
		for (last_ms = now_ms(); !(end = ended(j)); ) {
			nap(TICK);
			pthread_mutex_lock(&mu);
			t = now_ms();
			if (!e->paused)
				pos += t - last_ms;
			last_ms = t;
			if (e->seek >= 0 && src) {
				pos = e->seek * dur;
				off = pos * BYTES_PER_MS;
				fseek(src, off, SEEK_SET);
			}
			e->seek = -1;
			e->pos_ms = pos;
			pthread_mutex_unlock(&mu);
			/* take in the bytes the clock has reached: read from the file, recorded if asked */
			for (due = pos * BYTES_PER_MS; off < due; off += n) {
				n = due - off < (long)sizeof buf ? (size_t)(due - off) : sizeof buf;
				if (src && !(n = fread(buf, 1, n, src)))
					break;
				if (out)
					fwrite(src ? buf : zeros, 1, n, out);
			}
			if (src && feof(src)) {
				detail = "eof file";
				break;
			}
			if (t - beat >= 1000) {
				beat = t;
				call(env, j->obj, m.buffer, 100);
			}
		}
	}
	pthread_mutex_lock(&mu);
	if (j->gen != e->gen)
		end = 2;
	else
		e->state = 0;
	pthread_mutex_unlock(&mu);
	if (end != 2 && !err) {
		state(env, j, 3, 0, NULL);
		call(env, j->obj, m.stopdraw);
	}
	if (src)
		fclose(src);
	if (out)
		fclose(out);
	if (end != 2)
		state(env, j, 0, err, detail);
	(*env)->DeleteGlobalRef(env, j->obj);
	free(j->url);
	free(j->out);
	free(j);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static void start(JNIEnv *env, jobject thiz, jstring url, jstring out)
{
	struct engine *e;
	struct job *j;
	const char *u;
	pthread_t t;

	pthread_mutex_lock(&mu);
	e = find(env, thiz);
	if (!e || !url) {
		pthread_mutex_unlock(&mu);
		return;
	}
	j = calloc(1, sizeof *j);
	j->e = e;
	j->obj = (*env)->NewGlobalRef(env, thiz);
	u = (*env)->GetStringUTFChars(env, url, NULL);
	j->url = strdup(u);
	(*env)->ReleaseStringUTFChars(env, url, u);
	if (out) {
		u = (*env)->GetStringUTFChars(env, out, NULL);
		j->out = strdup(u);
		(*env)->ReleaseStringUTFChars(env, out, u);
	}
	j->gen = ++e->gen;
	e->stop = e->timeout = e->paused = 0;
	e->state = 1;
	e->seek = -1;
	e->pos_ms = e->dur_ms = 0;
	e->seekable = local_path(j->url) != NULL;
	free(e->url);
	e->url = strdup(j->url);
	pthread_mutex_unlock(&mu);
	pthread_create(&t, NULL, worker, j);
	pthread_detach(t);
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_bridalio_engine_PlayEngine_##name

NATIVE(void, init)(JNIEnv *env, jobject thiz, jboolean debug, jint type)
{
	jclass c = (*env)->GetObjectClass(env, thiz);
	struct engine *e;

	m.state = (*env)->GetMethodID(env, c, "updateInterfaceForEngine", "(IIZLjava/lang/String;)V");
	m.status = (*env)->GetMethodID(env, c, "updateEngineStatusBar", "(Ljava/lang/String;)V");
	m.info = (*env)->GetMethodID(env, c, "updateVideoInfomationFromEngine",
			"(IIILjava/lang/String;Ljava/lang/String;III)V");
	m.audio = (*env)->GetMethodID(env, c, "initAudioFromEngine", "(IIIZ)V");
	m.timer = (*env)->GetMethodID(env, c, "setVideoTimerFromEngine", "(I)V");
	m.buffer = (*env)->GetMethodID(env, c, "updateBufferStatus", "(I)V");
	m.screen = (*env)->GetMethodID(env, c, "updateScreenWithData", "(Ljava/lang/Object;)V");
	m.stopdraw = (*env)->GetMethodID(env, c, "stopDrawBitmapAndPlayAudio", "()V");
	m.hls = (*env)->GetMethodID(env, c, "updateInterfaceForRecordToHLSEngine", "(ILjava/lang/String;)V");
	pthread_mutex_lock(&mu);
	if (!(e = find(env, thiz))) {
		e = calloc(1, sizeof *e);
		e->obj = (*env)->NewWeakGlobalRef(env, thiz);
		e->seek = -1;
		e->next = engines;
		engines = e;
	}
	e->decoding = type;
	last = e;
	pthread_mutex_unlock(&mu);
}

NATIVE(void, setDecodingTypeJNI)(JNIEnv *env, jobject thiz, jint type)
{
	struct engine *e;
	pthread_mutex_lock(&mu);
	if ((e = find(env, thiz)))
		e->decoding = type;
	pthread_mutex_unlock(&mu);
}

NATIVE(void, setPassthrough)(JNIEnv *env, jobject thiz, jboolean on)
{
	struct engine *e;
	pthread_mutex_lock(&mu);
	if ((e = find(env, thiz)))
		e->passthrough = on;
	pthread_mutex_unlock(&mu);
}

NATIVE(void, playStreamURL)(JNIEnv *env, jobject thiz, jobjectArray urls, jstring ext, jstring title, jint m3u8)
{
	if (urls && (*env)->GetArrayLength(env, urls) > 0)
		start(env, thiz, (*env)->GetObjectArrayElement(env, urls, 0), NULL);
}

NATIVE(void, startRecord)(JNIEnv *env, jobject thiz, jstring url, jstring file)
{
	start(env, thiz, url, file);
}

static void stop(JNIEnv *env, jobject thiz)
{
	struct engine *e;
	pthread_mutex_lock(&mu);
	if ((e = find(env, thiz)))
		e->stop = 1;
	pthread_mutex_unlock(&mu);
}

NATIVE(void, normalStopEngine)(JNIEnv *env, jobject thiz) { stop(env, thiz); }
NATIVE(void, forceStopEngine)(JNIEnv *env, jobject thiz) { stop(env, thiz); }
NATIVE(void, killStopEngine)(JNIEnv *env, jobject thiz) { stop(env, thiz); }

NATIVE(void, connectTimeout)(JNIEnv *env, jobject thiz)
{
	struct engine *e;
	pthread_mutex_lock(&mu);
	if ((e = find(env, thiz)) && e->state == 1)
		e->timeout = 1;
	pthread_mutex_unlock(&mu);
}

NATIVE(void, setPauseEngine)(JNIEnv *env, jobject thiz, jboolean pause)
{
	struct engine *e;
	pthread_mutex_lock(&mu);
	if ((e = find(env, thiz)))
		e->paused = pause;
	pthread_mutex_unlock(&mu);
}

NATIVE(void, seekTo)(JNIEnv *env, jobject thiz, jfloat fraction)
{
	struct engine *e;
	pthread_mutex_lock(&mu);
	if ((e = find(env, thiz)) && e->seekable)
		e->seek = fraction < 0 ? 0 : fraction > 1 ? 1 : fraction;
	pthread_mutex_unlock(&mu);
}

/* Reads one field of the engine under the lock: 0 pos, 1 duration, 2 paused, 3 seekable. */
static long field(JNIEnv *env, jobject thiz, int which)
{
	struct engine *e;
	long v = 0;
	pthread_mutex_lock(&mu);
	if ((e = find(env, thiz)))
		v = which == 0 ? e->pos_ms : which == 1 ? e->dur_ms : which == 2 ? e->paused : e->seekable;
	pthread_mutex_unlock(&mu);
	return v;
}

NATIVE(jfloat, getCurrentTime)(JNIEnv *env, jobject thiz) { return field(env, thiz, 0) / 1000.0f; }
NATIVE(jfloat, getCurrentDuration)(JNIEnv *env, jobject thiz) { return field(env, thiz, 1) / 1000.0f; }
NATIVE(jboolean, isPausing)(JNIEnv *env, jobject thiz) { return field(env, thiz, 2) ? JNI_TRUE : JNI_FALSE; }
NATIVE(jboolean, isSeekable)(JNIEnv *env, jobject thiz) { return field(env, thiz, 3) ? JNI_TRUE : JNI_FALSE; }

NATIVE(jstring, getCurrentUrl)(JNIEnv *env, jobject thiz)
{
	struct engine *e;
	jstring s = NULL;
	pthread_mutex_lock(&mu);
	if ((e = find(env, thiz)) && e->url)
		s = (*env)->NewStringUTF(env, e->url);
	pthread_mutex_unlock(&mu);
	return s;
}

NATIVE(jobjectArray, getThumbnail)(JNIEnv *env, jclass c, jstring url)
{
	const char *u, *path;
	jobjectArray r = NULL;
	jobject f = NULL;

	if (!url)
		return NULL;
	u = (*env)->GetStringUTFChars(env, url, NULL);
	path = local_path(u);
	if ((!path || access(path, R_OK) == 0) && (f = frame(env, u))) {
		r = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/Object"), NULL);
		(*env)->SetObjectArrayElement(env, r, 0, f);
		(*env)->SetObjectArrayElement(env, r, 1, make(env, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", W));
		(*env)->SetObjectArrayElement(env, r, 2, make(env, "java/lang/Integer", "valueOf", "(I)Ljava/lang/Integer;", H));
	}
	(*env)->ReleaseStringUTFChars(env, url, u);
	return r;
}

/* The cast relay: reports the port of the output URL (the last argument) to the last engine made. */
NATIVE(jint, ffmpegStart)(JNIEnv *env, jclass c, jobject args, jint type)
{
	jsize n = args ? (*env)->GetArrayLength(env, args) : 0;
	jstring s = n ? (*env)->GetObjectArrayElement(env, args, n - 1) : NULL;
	const char *u = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL, *host, *colon;
	char port[12] = "80";
	jobject obj = NULL;

	if (u && (host = strstr(u, "://"))) {
		host += 3;
		if ((colon = memchr(host, ':', strcspn(host, "/"))))
			snprintf(port, sizeof port, "%d", atoi(colon + 1));
	}
	if (u)
		(*env)->ReleaseStringUTFChars(env, s, u);
	pthread_mutex_lock(&mu);
	if (last && (obj = (*env)->NewLocalRef(env, last->obj)))
		hls_port = atoi(port);
	pthread_mutex_unlock(&mu);
	if (!obj)
		return -1;
	call(env, obj, m.hls, 0, (*env)->NewStringUTF(env, port));
	return 0;
}

NATIVE(void, ffmpegStop)(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&mu);
	hls_port = 0;
	pthread_mutex_unlock(&mu);
}

/* GLScreenView's calls: the stand-in draws nothing through GL. */
NATIVE(void, initGLView)(JNIEnv *env, jclass c, jint w, jint h) {}
NATIVE(void, nextGLFrame)(JNIEnv *env, jclass c) {}
NATIVE(void, setupViewPort)(JNIEnv *env, jclass c, jint x, jint y, jint w, jint h) {}
