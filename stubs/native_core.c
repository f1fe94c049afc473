/*
 * Stand-in for the app's native core, which is not part of these sources. It does only the work
 * that PageView's native_* methods need. The native pointer of a page view stands for a page view
 * with that many pages; the native pointer of a page fragment names a record of its page index,
 * which lives until the fragment is destroyed. Page changes are kept and printed to stderr.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct Page {
	jint index;
	struct Page *next;
} Page;

static Page *sPages = NULL;
static jint sPrimaryPage = 0;

static void printLine(JNIEnv *env, const char *line) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT jint JNICALL Java_com_evdavia_mwl_ui_PageView_native_1getNumberOfPages(JNIEnv *env, jclass cls, jlong nativePtr) {
	return (jint) nativePtr;
}

JNIEXPORT jobject JNICALL Java_com_evdavia_mwl_ui_PageView_native_1getFragment(JNIEnv *env, jclass cls, jlong nativePtr, jint index, jlong reason) {
	jclass fragmentClass = (*env)->FindClass(env, "com/evdavia/mwl/ui/Fragment");
	jobject fragment = (*env)->NewObject(env, fragmentClass, (*env)->GetMethodID(env, fragmentClass, "<init>", "()V"));

	Page *page = malloc(sizeof(Page));
	page->index = index;
	page->next = sPages;
	sPages = page;

	(*env)->SetLongField(env, fragment, (*env)->GetFieldID(env, fragmentClass, "mNativePtr", "J"), (jlong) (intptr_t) page);
	return fragment;
}

JNIEXPORT jint JNICALL Java_com_evdavia_mwl_ui_PageView_native_1getPageIndex(JNIEnv *env, jclass cls, jlong nativePtr, jlong fragmentPtr) {
	for (Page *page = sPages; page != NULL; page = page->next) {
		if ((jlong) (intptr_t) page == fragmentPtr) {
			return (page->index < nativePtr) ? page->index : -1;
		}
	}
	return -1;
}

JNIEXPORT void JNICALL Java_com_evdavia_mwl_ui_PageView_native_1fragmentDestroyed(JNIEnv *env, jclass cls, jlong nativePtr, jlong fragmentPtr) {
	for (Page **link = &sPages; *link != NULL; link = &(*link)->next) {
		if ((jlong) (intptr_t) *link == fragmentPtr) {
			Page *page = *link;
			*link = page->next;
			free(page);
			return;
		}
	}
}

JNIEXPORT void JNICALL Java_com_evdavia_mwl_ui_PageView_native_1onPrimaryPageSelected(JNIEnv *env, jclass cls, jlong nativePtr, jint index) {
	char line[64];
	sPrimaryPage = index;
	snprintf(line, sizeof(line), "page %d selected", index);
	printLine(env, line);
}

JNIEXPORT void JNICALL Java_com_evdavia_mwl_ui_PageView_native_1onPrimaryPageScrolled(JNIEnv *env, jclass cls, jlong nativePtr, jint index, jfloat offset) {
	char line[64];
	sPrimaryPage = index;
	snprintf(line, sizeof(line), "page %d scrolled by %.3f", index, offset);
	printLine(env, line);
}
