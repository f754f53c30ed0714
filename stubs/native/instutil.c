/*
 * Stand-in for the installer's native library (libinstutil.so), which cannot be had. It gives
 * Linux bodies to the native methods of the built classes of com.mathworks.instutil: symbolic
 * links, file modes, the user lookup, the per-user license folder, the JIT/TEU bits file, the host
 * ids, high contrast, and a registry that this library keeps in $HOME/.instutil/registry.
 * The Windows-only natives (the ACL calls of FilePermissionsUtil) have no body here.
 * Built by the stubs module into target/native/bin/glnxa64 (see stubs/pom.xml).
 */
#include <jni.h>

#include <arpa/inet.h>
#include <errno.h>
#include <ifaddrs.h>
#include <net/if.h>
#include <netpacket/packet.h>
#include <pthread.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

#define ERROR_FILE_NOT_FOUND 2

static void throwNew(JNIEnv *env, const char *className, const char *message) {
    jclass cls = (*env)->FindClass(env, className);
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

/* Throws an IOException naming the action, the path and errno's text. */
static void throwIOException(JNIEnv *env, const char *action, const char *path) {
    char message[4200];
    snprintf(message, sizeof message, "%s %s: %s", action, path, strerror(errno));
    throwNew(env, "java/io/IOException", message);
}

/* The string's UTF-8 chars, or NULL with a NullPointerException pending. */
static const char *chars(JNIEnv *env, jstring s) {
    if (s == NULL) {
        throwNew(env, "java/lang/NullPointerException", NULL);
        return NULL;
    }
    return (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (c != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

static const char *homeDir(void) {
    const char *home = getenv("HOME");
    if (home == NULL || *home == '\0') {
        struct passwd *pw = getpwuid(getuid());
        home = pw != NULL ? pw->pw_dir : "/tmp";
    }
    return home;
}

/* FileIO */

JNIEXPORT void JNICALL Java_com_mathworks_instutil_FileIO_nativeCreateSymLink(JNIEnv *env, jclass cls,
        jstring jsrc, jstring jdest) {
    const char *src = chars(env, jsrc);
    const char *dest = src != NULL ? chars(env, jdest) : NULL;
    if (dest != NULL && symlink(src, dest) != 0) {
        throwIOException(env, "Cannot create symbolic link", dest);
    }
    release(env, jdest, dest);
    release(env, jsrc, src);
}

/* FilePermissionsUtil */

JNIEXPORT void JNICALL Java_com_mathworks_instutil_FilePermissionsUtil_setUnixFilePerms(JNIEnv *env, jobject obj,
        jstring jpath, jint permissions) {
    const char *path = chars(env, jpath);
    if (path != NULL && chmod(path, (mode_t) (permissions & 07777)) != 0) {
        throwIOException(env, "Cannot set the permissions of", path);
    }
    release(env, jpath, path);
}

/* "w" gives the owner write access, "r" takes write access from everyone. */
JNIEXPORT void JNICALL Java_com_mathworks_instutil_FilePermissionsUtil_changeFileAttribute(JNIEnv *env, jobject obj,
        jstring jpath, jstring jmode) {
    const char *path = chars(env, jpath);
    const char *mode = path != NULL ? chars(env, jmode) : NULL;
    struct stat st;
    if (mode != NULL) {
        if (stat(path, &st) != 0) {
            throwIOException(env, "Cannot read the mode of", path);
        } else {
            mode_t newMode = st.st_mode & 07777;
            if (strcmp(mode, "w") == 0) {
                newMode |= S_IWUSR;
            } else if (strcmp(mode, "r") == 0) {
                newMode &= ~(mode_t) (S_IWUSR | S_IWGRP | S_IWOTH);
            }
            if (chmod(path, newMode) != 0) {
                throwIOException(env, "Cannot change the mode of", path);
            }
        }
    }
    release(env, jmode, mode);
    release(env, jpath, path);
}

/* MachineInfo */

JNIEXPORT jboolean JNICALL Java_com_mathworks_instutil_MachineInfo_nativeIsValidUser(JNIEnv *env, jobject obj,
        jstring juser) {
    struct passwd pw, *found = NULL;
    char buf[16384];
    const char *user = chars(env, juser);
    if (user != NULL) {
        getpwnam_r(user, &pw, buf, sizeof buf, &found);
    }
    release(env, juser, user);
    return found != NULL ? JNI_TRUE : JNI_FALSE;
}

/* LicenseUtil: the user's license folder, which need not exist yet. */

JNIEXPORT jstring JNICALL Java_com_mathworks_instutil_licensefiles_LicenseUtil_nativeGetUserLicensePath(JNIEnv *env,
        jclass cls) {
    char path[4096];
    snprintf(path, sizeof path, "%s/.instutil/licenses", homeDir());
    return (*env)->NewStringUTF(env, path);
}

/*
 * InstLic4a: the bits file at the given path holds which kind of bits (admin or leu), the license
 * number and the mode (1 = JIT, 2 = TEU), one "name=value" a line.
 */

static void storeBits(JNIEnv *env, jstring jpath, jstring jnumber, jint mode, const char *kind) {
    const char *path = chars(env, jpath);
    const char *number = path != NULL ? chars(env, jnumber) : NULL;
    if (number != NULL) {
        FILE *f = fopen(path, "w");
        if (f == NULL) {
            throwIOException(env, "Cannot write", path);
        } else {
            fprintf(f, "kind=%s\nlicenseNumber=%s\nmode=%d\n", kind, number, (int) mode);
            if (fclose(f) != 0) {
                throwIOException(env, "Cannot write", path);
            }
        }
    }
    release(env, jnumber, number);
    release(env, jpath, path);
}

JNIEXPORT void JNICALL Java_com_mathworks_instutil_InstLic4a_storeAdminBits(JNIEnv *env, jobject obj,
        jstring jpath, jstring jnumber, jint mode) {
    storeBits(env, jpath, jnumber, mode, "admin");
}

JNIEXPORT void JNICALL Java_com_mathworks_instutil_InstLic4a_storeLEUBits(JNIEnv *env, jobject obj,
        jstring jpath, jstring jnumber, jint mode) {
    storeBits(env, jpath, jnumber, mode, "leu");
}

/* The stored bits as InstLic4AData, or null when there is no such file. */
JNIEXPORT jobject JNICALL Java_com_mathworks_instutil_InstLic4a_get4AConfigData(JNIEnv *env, jobject obj,
        jstring jpath) {
    char line[4096], kind[16] = "", number[4096] = "";
    int mode = 0;
    jobject data = NULL;
    const char *path = chars(env, jpath);
    FILE *f = path != NULL ? fopen(path, "r") : NULL;
    if (f != NULL) {
        while (fgets(line, sizeof line, f) != NULL) {
            line[strcspn(line, "\n")] = '\0';
            if (strncmp(line, "kind=", 5) == 0) {
                snprintf(kind, sizeof kind, "%.15s", line + 5);
            } else if (strncmp(line, "licenseNumber=", 14) == 0) {
                snprintf(number, sizeof number, "%s", line + 14);
            } else if (strncmp(line, "mode=", 5) == 0) {
                mode = atoi(line + 5);
            }
        }
        fclose(f);
        jclass cls = (*env)->FindClass(env, "com/mathworks/instutil/InstLic4AData");
        jmethodID init = cls != NULL
            ? (*env)->GetMethodID(env, cls, "<init>", "(ZZZLjava/lang/String;Ljava/lang/String;)V") : NULL;
        if (init != NULL) {
            data = (*env)->NewObject(env, cls, init, (jboolean) (mode == 1), (jboolean) (strcmp(kind, "admin") == 0),
                    (jboolean) (strcmp(kind, "leu") == 0), (*env)->NewStringUTF(env, number),
                    (*env)->NewStringUTF(env, mode == 1 ? "JIT" : "TEU"));
        }
    }
    release(env, jpath, path);
    return data;
}

/* HostIdProviderImpl */

static void append(JNIEnv *env, jobject buffer, const char *text) {
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, buffer);
    jmethodID appendId = (*env)->GetMethodID(env, cls, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
    jstring s = (*env)->NewStringUTF(env, text);
    if (appendId != NULL && s != NULL) {
        (*env)->CallObjectMethod(env, buffer, appendId, s);
    }
}

/*
 * Appends the MAC addresses of the interfaces that are up (12 hex digits each, space-separated,
 * loopback and all-zero addresses left out), the first IPv4 address of such an interface, and the
 * host name. This machine has no disk serial number or unique id to give.
 */
JNIEXPORT jint JNICALL Java_com_mathworks_instutil_system_HostIdProviderImpl_getHostId(JNIEnv *env, jobject obj,
        jobject macs, jobject ips, jobject names, jobject diskSerial, jobject uniqueId) {
    struct ifaddrs *all, *ifa;
    char macList[4096] = "", ip[INET_ADDRSTRLEN] = "", host[256] = "";
    if (getifaddrs(&all) != 0) {
        throwIOException(env, "Cannot list the network interfaces", "");
        return -1;
    }
    for (ifa = all; ifa != NULL; ifa = ifa->ifa_next) {
        if (ifa->ifa_addr == NULL || !(ifa->ifa_flags & IFF_UP) || (ifa->ifa_flags & IFF_LOOPBACK)) {
            continue;
        }
        if (ifa->ifa_addr->sa_family == AF_PACKET) {
            struct sockaddr_ll *ll = (struct sockaddr_ll *) ifa->ifa_addr;
            const unsigned char *a = ll->sll_addr;
            if (ll->sll_halen == 6 && (a[0] | a[1] | a[2] | a[3] | a[4] | a[5]) != 0
                    && strlen(macList) + 14 < sizeof macList) {
                snprintf(macList + strlen(macList), sizeof macList - strlen(macList), "%s%02x%02x%02x%02x%02x%02x",
                        *macList ? " " : "", a[0], a[1], a[2], a[3], a[4], a[5]);
            }
        } else if (ifa->ifa_addr->sa_family == AF_INET && *ip == '\0') {
            inet_ntop(AF_INET, &((struct sockaddr_in *) ifa->ifa_addr)->sin_addr, ip, sizeof ip);
        }
    }
    freeifaddrs(all);
    if (gethostname(host, sizeof host - 1) != 0) {
        *host = '\0';
    }
    append(env, macs, macList);
    append(env, ips, ip);
    append(env, names, host);
    return 0;
}

/* DisplayPropertiesImpl: Linux has no high-contrast setting to read. */

JNIEXPORT jboolean JNICALL Java_com_mathworks_instutil_DisplayPropertiesImpl_isHighContrast(JNIEnv *env, jobject obj) {
    return JNI_FALSE;
}

/*
 * RegistryImpl: the registry is the file $HOME/.instutil/registry, one line a value,
 * "hive<TAB>key<TAB>name<TAB>value", and "hive<TAB>key<TAB>" for a key made without values.
 * Fields escape backslash, tab and newline; names are matched ignoring case, as Windows does.
 */

static pthread_mutex_t registryLock = PTHREAD_MUTEX_INITIALIZER;

typedef struct {
    char **lines;
    size_t count;
} Lines;

static void escapeTo(char *out, const char *s) {
    for (; *s; s++) {
        if (*s == '\\' || *s == '\t' || *s == '\n') {
            *out++ = '\\';
            *out++ = *s == '\t' ? 't' : *s == '\n' ? 'n' : '\\';
        } else {
            *out++ = *s;
        }
    }
    *out = '\0';
}

static void unescape(char *s) {
    char *out = s;
    for (; *s; s++) {
        if (*s == '\\' && s[1] != '\0') {
            s++;
            *out++ = *s == 't' ? '\t' : *s == 'n' ? '\n' : *s;
        } else {
            *out++ = *s;
        }
    }
    *out = '\0';
}

/* The escaped fields, each followed by a tab; NULL with an exception pending for a null field. */
static char *joinFields(JNIEnv *env, int n, jstring *fields) {
    const char *c[3];
    size_t size = 2; /* the NUL, and room for deleteRegKey's subkey prefix */
    int i;
    char *joined = NULL;
    for (i = 0; i < n; i++) {
        c[i] = chars(env, fields[i]);
        if (c[i] == NULL) {
            break;
        }
        size += 2 * strlen(c[i]) + 1;
    }
    if (i == n && (joined = malloc(size)) != NULL) {
        *joined = '\0';
        for (i = 0; i < n; i++) {
            escapeTo(joined + strlen(joined), c[i]);
            strcat(joined, "\t");
        }
    }
    while (--i >= 0) {
        release(env, fields[i], c[i]);
    }
    return joined;
}

static void registryPath(char *path, size_t size) {
    snprintf(path, size, "%s/.instutil", homeDir());
    mkdir(path, 0700);
    strncat(path, "/registry", size - strlen(path) - 1);
}

static void loadRegistry(Lines *l) {
    char path[4096], *line = NULL;
    size_t cap = 0;
    ssize_t len;
    FILE *f;
    l->lines = NULL;
    l->count = 0;
    registryPath(path, sizeof path);
    if ((f = fopen(path, "r")) == NULL) {
        return;
    }
    while ((len = getline(&line, &cap, f)) > 0) {
        if (line[len - 1] == '\n') {
            line[len - 1] = '\0';
        }
        l->lines = realloc(l->lines, (l->count + 1) * sizeof *l->lines);
        l->lines[l->count++] = strdup(line);
    }
    free(line);
    fclose(f);
}

/* Writes the lines to a new file that then replaces the registry, and frees them. */
static int saveRegistry(Lines *l) {
    char path[4096], tmp[4200];
    size_t i;
    int ok;
    FILE *f;
    registryPath(path, sizeof path);
    snprintf(tmp, sizeof tmp, "%s.%d", path, (int) getpid());
    ok = (f = fopen(tmp, "w")) != NULL;
    for (i = 0; i < l->count; i++) {
        if (ok) {
            fprintf(f, "%s\n", l->lines[i]);
        }
        free(l->lines[i]);
    }
    free(l->lines);
    ok = ok && fclose(f) == 0 && rename(tmp, path) == 0;
    return ok;
}

/* Removes each line that starts with prefix; returns how many went. */
static size_t removeLines(Lines *l, const char *prefix) {
    size_t i, kept = 0, n = l->count;
    for (i = 0; i < n; i++) {
        if (strncasecmp(l->lines[i], prefix, strlen(prefix)) == 0) {
            free(l->lines[i]);
        } else {
            l->lines[kept++] = l->lines[i];
        }
    }
    l->count = kept;
    return n - kept;
}

static void addLine(Lines *l, char *line) {
    l->lines = realloc(l->lines, (l->count + 1) * sizeof *l->lines);
    l->lines[l->count++] = line;
}

static void saveOrThrow(JNIEnv *env, Lines *l) {
    if (!saveRegistry(l)) {
        throwNew(env, "java/lang/IllegalStateException", "Cannot write the registry file");
    }
}

/* The value's data, or null when the key has no such value. */
JNIEXPORT jstring JNICALL Java_com_mathworks_instutil_RegistryImpl_getRegKeyValue(JNIEnv *env, jobject obj,
        jstring hive, jstring key, jstring name) {
    jstring fields[] = { hive, key, name };
    char *prefix = joinFields(env, 3, fields);
    jstring value = NULL;
    Lines l;
    size_t i;
    if (prefix == NULL) {
        return NULL;
    }
    pthread_mutex_lock(&registryLock);
    loadRegistry(&l);
    for (i = 0; i < l.count; i++) {
        if (value == NULL && strncasecmp(l.lines[i], prefix, strlen(prefix)) == 0) {
            unescape(l.lines[i] + strlen(prefix));
            value = (*env)->NewStringUTF(env, l.lines[i] + strlen(prefix));
        }
        free(l.lines[i]);
    }
    free(l.lines);
    pthread_mutex_unlock(&registryLock);
    free(prefix);
    return value;
}

JNIEXPORT void JNICALL Java_com_mathworks_instutil_RegistryImpl_setRegKeyValue(JNIEnv *env, jobject obj,
        jstring hive, jstring key, jstring name, jstring jvalue) {
    jstring fields[] = { hive, key, name };
    char *prefix = joinFields(env, 3, fields);
    const char *value = prefix != NULL ? chars(env, jvalue) : NULL;
    Lines l;
    if (value != NULL) {
        char *line = malloc(strlen(prefix) + 2 * strlen(value) + 1);
        strcpy(line, prefix);
        escapeTo(line + strlen(line), value);
        pthread_mutex_lock(&registryLock);
        loadRegistry(&l);
        removeLines(&l, prefix);
        addLine(&l, line);
        saveOrThrow(env, &l);
        pthread_mutex_unlock(&registryLock);
    }
    release(env, jvalue, value);
    free(prefix);
}

JNIEXPORT void JNICALL Java_com_mathworks_instutil_RegistryImpl_createRegKey(JNIEnv *env, jobject obj,
        jstring hive, jstring key) {
    jstring fields[] = { hive, key };
    char *prefix = joinFields(env, 2, fields);
    Lines l;
    size_t i, found = 0;
    if (prefix == NULL) {
        return;
    }
    pthread_mutex_lock(&registryLock);
    loadRegistry(&l);
    for (i = 0; i < l.count; i++) {
        found |= strncasecmp(l.lines[i], prefix, strlen(prefix)) == 0;
    }
    if (!found) {
        addLine(&l, strdup(prefix));
    }
    saveOrThrow(env, &l);
    pthread_mutex_unlock(&registryLock);
    free(prefix);
}

/* Deletes the key with its values and subkeys: 0 when it was there, else ERROR_FILE_NOT_FOUND. */
JNIEXPORT jint JNICALL Java_com_mathworks_instutil_RegistryImpl_deleteRegKey(JNIEnv *env, jobject obj,
        jstring hive, jstring key) {
    jstring fields[] = { hive, key };
    char *prefix = joinFields(env, 2, fields);
    Lines l;
    size_t removed;
    if (prefix == NULL) {
        return ERROR_FILE_NOT_FOUND;
    }
    pthread_mutex_lock(&registryLock);
    loadRegistry(&l);
    removed = removeLines(&l, prefix);
    /* subkeys: "hive<TAB>key\sub..." has the escaped backslash "\\" in place of the tab */
    strcpy(prefix + strlen(prefix) - 1, "\\\\");
    removed += removeLines(&l, prefix);
    saveOrThrow(env, &l);
    pthread_mutex_unlock(&registryLock);
    free(prefix);
    return removed > 0 ? 0 : ERROR_FILE_NOT_FOUND;
}
