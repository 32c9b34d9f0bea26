/*
 * Stand-in for the native library "bridge" that OfflineManager loads: the JNI side of the engine
 * stand-in of diccionario.c. DICCIONARIO, set by the build, is the path of its sample dictionary.
 * Not the real engine.
 */
#include <jni.h>
#include <time.h>
#include "diccionario.c"

#ifndef DICCIONARIO
#define DICCIONARIO "stubs/bridge/diccionario.txt"
#endif

#define NATIVE(name) JNICALL Java_es_galvaren_dleoffline_offlinemanager_OfflineManager_##name

/* Hands an answer to Java and frees it; no answer is null. */
static jstring answer(JNIEnv *env, char *text) {
	jstring result;
	if (text == NULL) return NULL;
	result = (*env)->NewStringUTF(env, text);
	free(text);
	return result;
}

/* Runs call on the argument's UTF-8 text. */
#define WITH_TEXT(arg, call) { \
	const char *text = (*env)->GetStringUTFChars(env, arg, NULL); \
	char *result = call; \
	(*env)->ReleaseStringUTFChars(env, arg, text); \
	return answer(env, result); }

JNIEXPORT void NATIVE(iniDRAE)(JNIEnv *env, jclass cls, jobject assets) {
	srand((unsigned) time(NULL));
	dic_load(DICCIONARIO);
}

JNIEXPORT jstring NATIVE(fetchEntry)(JNIEnv *env, jobject self, jstring key) WITH_TEXT(key, dic_page(text))

JNIEXPORT jstring NATIVE(fetchHeader)(JNIEnv *env, jobject self, jstring key) WITH_TEXT(key, dic_header(text))

JNIEXPORT jstring NATIVE(randomEntry)(JNIEnv *env, jobject self) {
	Entry *e = dic_nth(rand());
	return answer(env, e ? dic_page(e->id) : NULL);
}

JNIEXPORT jstring NATIVE(searchKeys)(JNIEnv *env, jobject self, jstring key) WITH_TEXT(key, dic_search_keys(text))

JNIEXPORT jstring NATIVE(searchWordform)(JNIEnv *env, jobject self, jstring string, jint mode, jint start, jint limit)
	WITH_TEXT(string, dic_search_wordform(text, start, limit))

JNIEXPORT jstring NATIVE(searchAnagrams)(JNIEnv *env, jobject self, jstring anagram) WITH_TEXT(anagram, dic_search_anagrams(text))

JNIEXPORT jstring NATIVE(searchLemma)(JNIEnv *env, jobject self, jstring string, jint type, jint start, jint limit)
	WITH_TEXT(string, dic_search_lemma(text, type, start, limit))
