/*
 * Stand-in for the headset engine's native music library behind MusicControl's native methods.
 * The engine app loads the real one; here the caller loads this one with System.load. It reads
 * the music of a type from <folder>/<type>/<sub type>/<file>, the folder named by the system
 * property "musiccontrol.folder", and keeps each type's play list and play order in memory.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAX_TYPES 16

static struct {
    int used;
    int type;
    char *list;
    int order;
} kept[MAX_TYPES];

static int keptSlot(int type, int create) {
    for (int i = 0; i < MAX_TYPES; i++) {
        if (kept[i].used && kept[i].type == type) return i;
    }
    if (!create) return -1;
    for (int i = 0; i < MAX_TYPES; i++) {
        if (!kept[i].used) {
            kept[i].used = 1;
            kept[i].type = type;
            kept[i].list = NULL;
            kept[i].order = 0;
            return i;
        }
    }
    return -1;
}

/* Writes <folder>/<type> into path; returns 0 when the setting is missing. */
static int typeFolder(JNIEnv *env, int type, char *path) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "musiccontrol.folder");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    if (value == NULL) return 0;
    const char *folder = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(path, PATH_MAX, "%s/%d", folder, type);
    (*env)->ReleaseStringUTFChars(env, value, folder);
    return 1;
}

static int notDot(const struct dirent *e) {
    return strcmp(e->d_name, ".") != 0 && strcmp(e->d_name, "..") != 0;
}

static int isDir(const char *path) {
    struct stat st;
    return stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

static void freeList(struct dirent **list, int n) {
    for (int i = 0; i < n; i++) free(list[i]);
    free(list);
}

JNIEXPORT jobjectArray JNICALL
Java_cn_talvizo_cioosdk_program_music_MusicControl_getMusicOfType0(JNIEnv *env, jobject self, jint type) {
    char folder[PATH_MAX], sub[PATH_MAX], file[PATH_MAX];
    struct dirent **subTypes;
    int subCount;
    if (!typeFolder(env, type, folder) || !isDir(folder)
            || (subCount = scandir(folder, &subTypes, notDot, alphasort)) < 0) {
        char message[64];
        snprintf(message, sizeof message, "no music folder for type %d", (int) type);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "cn/talvizo/cioosdk/program/music/EngineMusicException"), message);
        return NULL;
    }
    jclass musicFile = (*env)->FindClass(env, "cn/talvizo/cioosdk/program/music/MusicFile");
    jmethodID init = (*env)->GetMethodID(env, musicFile, "<init>", "()V");
    jfieldID typeField = (*env)->GetFieldID(env, musicFile, "type", "Ljava/lang/String;");
    jfieldID nameField = (*env)->GetFieldID(env, musicFile, "name", "Ljava/lang/String;");

    int total = 0, capacity = 16;
    jobject *files = malloc(capacity * sizeof(jobject));
    for (int i = 0; i < subCount; i++) {
        snprintf(sub, sizeof sub, "%s/%s", folder, subTypes[i]->d_name);
        struct dirent **names;
        int nameCount = isDir(sub) ? scandir(sub, &names, notDot, alphasort) : -1;
        if (nameCount < 0) continue;
        jstring subName = (*env)->NewStringUTF(env, subTypes[i]->d_name);
        for (int j = 0; j < nameCount; j++) {
            snprintf(file, sizeof file, "%s/%s", sub, names[j]->d_name);
            if (isDir(file)) continue;
            if (total == capacity) files = realloc(files, (capacity *= 2) * sizeof(jobject));
            jobject f = (*env)->NewObject(env, musicFile, init);
            (*env)->SetObjectField(env, f, typeField, subName);
            (*env)->SetObjectField(env, f, nameField, (*env)->NewStringUTF(env, names[j]->d_name));
            files[total++] = f;
        }
        freeList(names, nameCount);
    }
    freeList(subTypes, subCount);

    jobjectArray result = (*env)->NewObjectArray(env, total, musicFile, NULL);
    for (int i = 0; i < total; i++) (*env)->SetObjectArrayElement(env, result, i, files[i]);
    free(files);
    return result;
}

JNIEXPORT jstring JNICALL
Java_cn_talvizo_cioosdk_program_music_MusicControl_getPlayList0(JNIEnv *env, jobject self, jint type) {
    int slot = keptSlot(type, 0);
    return (*env)->NewStringUTF(env, slot >= 0 && kept[slot].list ? kept[slot].list : "");
}

JNIEXPORT jint JNICALL
Java_cn_talvizo_cioosdk_program_music_MusicControl_setMusicList(JNIEnv *env, jobject self, jint mode,
        jstring list, jint order) {
    int slot = keptSlot(mode, 1);
    if (slot < 0) return -1;
    const char *chars = list ? (*env)->GetStringUTFChars(env, list, NULL) : "";
    free(kept[slot].list);
    kept[slot].list = strdup(chars);
    kept[slot].order = order;
    if (list) (*env)->ReleaseStringUTFChars(env, list, chars);
    return 0;
}

JNIEXPORT jint JNICALL
Java_cn_talvizo_cioosdk_program_music_MusicControl_setMusic(JNIEnv *env, jobject self, jstring name, jint type) {
    char folder[PATH_MAX], file[PATH_MAX];
    struct dirent **subTypes;
    int subCount, found = 0;
    if (name == NULL || !typeFolder(env, type, folder)
            || (subCount = scandir(folder, &subTypes, notDot, alphasort)) < 0) {
        return 1;
    }
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    for (int i = 0; i < subCount && !found; i++) {
        struct stat st;
        snprintf(file, sizeof file, "%s/%s/%s", folder, subTypes[i]->d_name, chars);
        found = stat(file, &st) == 0 && S_ISREG(st.st_mode);
    }
    (*env)->ReleaseStringUTFChars(env, name, chars);
    freeList(subTypes, subCount);
    return found ? 0 : 1;
}

JNIEXPORT jint JNICALL
Java_cn_talvizo_cioosdk_program_music_MusicControl_getMode(JNIEnv *env, jobject self, jint type) {
    int slot = keptSlot(type, 0);
    return slot >= 0 ? kept[slot].order : 0;
}
