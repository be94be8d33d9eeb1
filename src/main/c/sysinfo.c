/*
 * Native part of com.renvevik.utils.SysInfo for Linux: process information read from /proc.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <unistd.h>

/* Fields of /proc/<pid>/stat, counted from 1 as in proc(5). */
#define STAT_UTIME       14
#define STAT_STIME       15
#define STAT_NUM_THREADS 20
#define STAT_STARTTIME   22

/*
 * Reads the fields of /proc/<pid>/stat after the command name, which may hold spaces.
 * fields[i] receives field i + 3. Returns the number of fields read, 0 on failure.
 */
static int read_stat(const char *pid, unsigned long long *fields, int max)
{
    char path[64], buf[1024];
    snprintf(path, sizeof path, "/proc/%s/stat", pid);
    FILE *f = fopen(path, "r");
    if (f == NULL)
        return 0;
    size_t n = fread(buf, 1, sizeof buf - 1, f);
    fclose(f);
    buf[n] = '\0';
    char *p = strrchr(buf, ')');
    if (p == NULL)
        return 0;
    p += 2; /* skip ") " */
    int count = 0;
    while (count < max && *p) {
        char *end;
        fields[count++] = strtoull(p, &end, 10);
        if (end == p) /* the state letter */
            end++;
        while (*end == ' ')
            end++;
        p = end;
    }
    return count;
}

static unsigned long long stat_field(int field)
{
    unsigned long long fields[STAT_STARTTIME];
    if (read_stat("self", fields, STAT_STARTTIME) < field - 2)
        return 0;
    return fields[field - 3];
}

static long long ticks_to_ms(unsigned long long ticks)
{
    return (long long) (ticks * 1000ULL / (unsigned long long) sysconf(_SC_CLK_TCK));
}

/* Boot time in ms since 1970, from the btime line of /proc/stat. */
static long long boot_time_ms(void)
{
    char line[256];
    long long btime = 0;
    FILE *f = fopen("/proc/stat", "r");
    if (f == NULL)
        return 0;
    while (fgets(line, sizeof line, f) != NULL) {
        if (sscanf(line, "btime %lld", &btime) == 1)
            break;
    }
    fclose(f);
    return btime * 1000LL;
}

static long long now_ms(void)
{
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

JNIEXPORT jint JNICALL Java_com_renvevik_utils_SysInfo_getProcessID(JNIEnv *env, jclass cls)
{
    return (jint) getpid();
}

JNIEXPORT jlong JNICALL Java_com_renvevik_utils_SysInfo_getProcessCreationTime(JNIEnv *env, jclass cls)
{
    return (jlong) (boot_time_ms() + ticks_to_ms(stat_field(STAT_STARTTIME)));
}

JNIEXPORT jlong JNICALL Java_com_renvevik_utils_SysInfo_getProcessCPUTime(JNIEnv *env, jclass cls)
{
    return (jlong) ticks_to_ms(stat_field(STAT_UTIME) + stat_field(STAT_STIME));
}

JNIEXPORT jdouble JNICALL Java_com_renvevik_utils_SysInfo_getProcessCPUUsage(JNIEnv *env, jclass cls)
{
    long long cpu = ticks_to_ms(stat_field(STAT_UTIME) + stat_field(STAT_STIME));
    long long elapsed = now_ms() - (boot_time_ms() + ticks_to_ms(stat_field(STAT_STARTTIME)));
    if (elapsed <= 0)
        return 0.0;
    return 100.0 * (double) cpu / (double) elapsed;
}

/* Hands a ProcessInfo of each process in /proc to SysInfo.onEnumProcess(param, info). */
JNIEXPORT void JNICALL Java_com_renvevik_utils_SysInfo_enumProcesses(JNIEnv *env, jclass cls, jobject param)
{
    jclass infoClass = (*env)->FindClass(env, "com/renvevik/utils/ProcessInfo");
    if (infoClass == NULL)
        return;
    jmethodID ctor = (*env)->GetMethodID(env, infoClass, "<init>", "()V");
    jmethodID setPid = (*env)->GetMethodID(env, infoClass, "setPid", "(I)V");
    jmethodID setExe = (*env)->GetMethodID(env, infoClass, "setExeFile", "(Ljava/lang/String;)V");
    jmethodID setThreads = (*env)->GetMethodID(env, infoClass, "setNumThreads", "(I)V");
    jmethodID callback = (*env)->GetStaticMethodID(env, cls, "onEnumProcess",
        "(Ljava/lang/Object;Lcom/renvevik/utils/ProcessInfo;)V");
    if (ctor == NULL || setPid == NULL || setExe == NULL || setThreads == NULL || callback == NULL)
        return;

    DIR *dir = opendir("/proc");
    if (dir == NULL)
        return;
    struct dirent *d;
    while ((d = readdir(dir)) != NULL) {
        if (d->d_name[0] < '0' || d->d_name[0] > '9')
            continue;
        unsigned long long fields[STAT_NUM_THREADS];
        if (read_stat(d->d_name, fields, STAT_NUM_THREADS - 2) < STAT_NUM_THREADS - 2)
            continue; /* the process has ended */

        char path[64], exe[4096];
        snprintf(path, sizeof path, "/proc/%s/exe", d->d_name);
        ssize_t len = readlink(path, exe, sizeof exe - 1);

        jobject info = (*env)->NewObject(env, infoClass, ctor);
        if (info == NULL)
            break;
        (*env)->CallVoidMethod(env, info, setPid, (jint) atoi(d->d_name));
        (*env)->CallVoidMethod(env, info, setThreads, (jint) fields[STAT_NUM_THREADS - 3]);
        if (len > 0) { /* kernel threads have no executable */
            exe[len] = '\0';
            jstring s = (*env)->NewStringUTF(env, exe);
            (*env)->CallVoidMethod(env, info, setExe, s);
            (*env)->DeleteLocalRef(env, s);
        }
        (*env)->CallStaticVoidMethod(env, cls, callback, param, info);
        (*env)->DeleteLocalRef(env, info);
        if ((*env)->ExceptionCheck(env))
            break;
    }
    closedir(dir);
}
