/*
 * Stand-in for the native message-catalog library "nativei18n", which this project can't have.
 * A catalog is <folder>/<locale>/<catalogID>.xml, holding <entry key="K">text</entry> elements
 * under any root; <folder> is set by XMLMessageSystem.initializeXMLMessageSystem.
 */
#include <jni.h>
#include <expat.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

typedef struct Catalog {
    char *id, *locale, *found;  /* catalog ID, requested locale, locale folder it was found in */
    const char *dir;            /* catalog folder it was loaded from */
    int count;
    char **keys, **texts;
    char *key, *text;           /* the entry being parsed */
    size_t length;
    struct Catalog *next;
} Catalog;

/* Earlier folders stay allocated: catalogs loaded from them still point at them. */
static char *folder;
static Catalog *held;

static void startElement(void *data, const XML_Char *name, const XML_Char **attributes) {
    Catalog *c = data;
    for (; strcmp(name, "entry") == 0 && *attributes; attributes += 2) {
        if (strcmp(attributes[0], "key") == 0) {
            c->key = strdup(attributes[1]);
            c->text = calloc(1, 1);
            c->length = 0;
        }
    }
}

static void characters(void *data, const XML_Char *s, int length) {
    Catalog *c = data;
    if (c->key) {
        c->text = realloc(c->text, c->length + length + 1);
        memcpy(c->text + c->length, s, length);
        c->text[c->length += length] = '\0';
    }
}

static void endElement(void *data, const XML_Char *name) {
    Catalog *c = data;
    if (c->key && strcmp(name, "entry") == 0) {
        c->keys = realloc(c->keys, (c->count + 1) * sizeof(char *));
        c->texts = realloc(c->texts, (c->count + 1) * sizeof(char *));
        c->keys[c->count] = c->key;
        c->texts[c->count++] = c->text;
        c->key = NULL;
    }
}

static void freeCatalog(Catalog *c) {
    while (c->count--) {
        free(c->keys[c->count]);
        free(c->texts[c->count]);
    }
    free(c->keys);
    free(c->texts);
    free(c->key);
    free(c->text);
    free(c);
}

static void throwMissing(JNIEnv *env, const char *message, const char *catalogId, const char *key) {
    jclass cls = (*env)->FindClass(env, "java/util/MissingResourceException");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->Throw(env, (*env)->NewObject(env, cls, init, (*env)->NewStringUTF(env, message),
            (*env)->NewStringUTF(env, catalogId), (*env)->NewStringUTF(env, key)));
}

/* A Java string of UTF-8 text, which NewStringUTF only takes in its modified form. */
static jstring newString(JNIEnv *env, const char *s) {
    jsize length = (jsize) strlen(s);
    jbyteArray bytes;
    jclass cls;
    (*env)->PushLocalFrame(env, 4);
    bytes = (*env)->NewByteArray(env, length);
    cls = (*env)->FindClass(env, "java/lang/String");
    (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) s);
    return (*env)->PopLocalFrame(env, (*env)->NewObject(env, cls,
            (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V"),
            bytes, (*env)->NewStringUTF(env, "UTF-8")));
}

/* "ja_JP" gives new Locale("ja", "JP", ""). */
static jobject newLocale(JNIEnv *env, const char *s) {
    char parts[3][64] = {"", "", ""};
    jclass cls = (*env)->FindClass(env, "java/util/Locale");
    int i;
    for (i = 0; i < 2 && *s; i++) {
        size_t length = strcspn(s, "_");
        snprintf(parts[i], sizeof parts[i], "%.*s", (int) length, s);
        s += length + (s[length] != '\0');
    }
    snprintf(parts[2], sizeof parts[2], "%s", s);
    return (*env)->NewObject(env, cls,
            (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, parts[0]), (*env)->NewStringUTF(env, parts[1]),
            (*env)->NewStringUTF(env, parts[2]));
}

/* The held catalog, else the one read from the requested locale, its language or "en". */
static Catalog *load(JNIEnv *env, const char *id, const char *locale) {
    char language[64], path[4096], buffer[8192], message[4200];
    const char *tries[3];
    Catalog *c;
    FILE *file = NULL;
    XML_Parser parser;
    size_t length;
    int i, ok;
    for (c = held; c; c = c->next) {
        if (c->dir == folder && strcmp(c->id, id) == 0 && strcmp(c->locale, locale) == 0) {
            return c;
        }
    }
    snprintf(language, sizeof language, "%.*s", (int) strcspn(locale, "_"), locale);
    tries[0] = locale;
    tries[1] = language;
    tries[2] = "en";
    for (i = 0; folder && !file && i < 3; i++) {
        snprintf(path, sizeof path, "%s/%s/%s.xml", folder, tries[i], id);
        file = fopen(path, "rb");
    }
    if (!file) {
        snprintf(message, sizeof message, "No message catalog %s for locale %s in %s",
                id, locale, folder ? folder : "(not initialized)");
        throwMissing(env, message, id, "");
        return NULL;
    }
    c = calloc(1, sizeof *c);
    parser = XML_ParserCreate(NULL);
    XML_SetUserData(parser, c);
    XML_SetElementHandler(parser, startElement, endElement);
    XML_SetCharacterDataHandler(parser, characters);
    do {
        length = fread(buffer, 1, sizeof buffer, file);
        ok = XML_Parse(parser, buffer, (int) length, length == 0) == XML_STATUS_OK;
    } while (ok && length > 0);
    fclose(file);
    if (!ok) {
        snprintf(message, sizeof message, "Cannot read %s: %s at line %lu", path,
                XML_ErrorString(XML_GetErrorCode(parser)), XML_GetCurrentLineNumber(parser));
        XML_ParserFree(parser);
        freeCatalog(c);
        throwMissing(env, message, id, "");
        return NULL;
    }
    XML_ParserFree(parser);
    c->id = strdup(id);
    c->locale = strdup(locale);
    c->found = strdup(tries[i - 1]);
    c->dir = folder;
    c->next = held;
    held = c;
    return c;
}

static int isNull(JNIEnv *env, jstring s, const char *name) {
    if (!s) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), name);
    }
    return !s;
}

static Catalog *find(JNIEnv *env, jstring id, jstring locale) {
    const char *idChars, *localeChars;
    Catalog *c;
    if (isNull(env, id, "catalogID") || isNull(env, locale, "locale")) {
        return NULL;
    }
    idChars = (*env)->GetStringUTFChars(env, id, NULL);
    localeChars = (*env)->GetStringUTFChars(env, locale, NULL);
    c = load(env, idChars, localeChars);
    (*env)->ReleaseStringUTFChars(env, id, idChars);
    (*env)->ReleaseStringUTFChars(env, locale, localeChars);
    return c;
}

static jboolean initialize(JNIEnv *env, jstring path) {
    struct stat status;
    const char *chars = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    jboolean ok = chars && stat(chars, &status) == 0 && S_ISDIR(status.st_mode);
    if (ok) {
        folder = strdup(chars);
    }
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, path, chars);
    }
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_mathworks_fl_i18n_XMLMessageSystem_nativeInitializeMessageCatalog(
        JNIEnv *env, jclass cls, jstring path) {
    return initialize(env, path);
}

JNIEXPORT void JNICALL Java_com_mathworks_fl_i18n_XMLMessageSystem_nativeInitializeMessageCatalogForTesting(
        JNIEnv *env, jclass cls, jstring path) {
    initialize(env, path);
}

/* From the first non-empty of LC_ALL, LC_MESSAGES and LANG, without codeset or modifier. */
JNIEXPORT jobject JNICALL Java_com_mathworks_fl_i18n_XMLMessageSystem_nativeGetGlobalMwMessagesLocale(
        JNIEnv *env, jclass cls) {
    const char *names[] = {"LC_ALL", "LC_MESSAGES", "LANG"}, *value = NULL;
    char locale[64];
    int i;
    for (i = 0; i < 3 && !(value && *value); i++) {
        value = getenv(names[i]);
    }
    snprintf(locale, sizeof locale, "%.*s", value ? (int) strcspn(value, ".@") : 0, value ? value : "");
    if (!*locale || strcmp(locale, "C") == 0 || strcmp(locale, "POSIX") == 0) {
        strcpy(locale, "en");
    }
    return newLocale(env, locale);
}

JNIEXPORT jobject JNICALL Java_com_mathworks_fl_i18n_XMLMessageSystemJNI_nativeLoadMessageCatalog(
        JNIEnv *env, jclass cls, jstring id, jstring locale) {
    Catalog *c = find(env, id, locale);
    return c ? newLocale(env, c->found) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_mathworks_fl_i18n_XMLMessageSystemJNI_nativeGetMessageFromCatalog(
        JNIEnv *env, jclass cls, jstring id, jstring messageId, jstring locale) {
    Catalog *c = isNull(env, messageId, "messageID") ? NULL : find(env, id, locale);
    const char *key;
    char message[512];
    int i;
    if (!c) {
        return NULL;
    }
    key = (*env)->GetStringUTFChars(env, messageId, NULL);
    for (i = 0; i < c->count && strcmp(c->keys[i], key) != 0; i++) {
    }
    if (i == c->count) {
        snprintf(message, sizeof message, "No message %s in catalog %s for locale %s", key, c->id, c->locale);
        throwMissing(env, message, c->id, key);
    }
    (*env)->ReleaseStringUTFChars(env, messageId, key);
    return i < c->count ? newString(env, c->texts[i]) : NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_mathworks_fl_i18n_XMLMessageSystemJNI_nativeGetKeysFromCatalog(
        JNIEnv *env, jclass cls, jstring id, jstring locale) {
    Catalog *c = find(env, id, locale);
    jobjectArray keys = c ? (*env)->NewObjectArray(env, c->count, (*env)->FindClass(env, "java/lang/String"), NULL) : NULL;
    int i;
    for (i = 0; keys && i < c->count; i++) {
        jstring key = newString(env, c->keys[i]);
        (*env)->SetObjectArrayElement(env, keys, i, key);
        (*env)->DeleteLocalRef(env, key);
    }
    return keys;
}
