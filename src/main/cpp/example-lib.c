/*
 * example-lib: the natives of AndroidNDK.
 *
 * init takes the board (0-8 neighbour counts, 9 mine, 13 exploded mine) and the state (10 closed,
 * 11 flag, 15 question mark, else the opened value) of a (gridSize+2)² board in x-major order
 * around a border of 0. open opens a cell and returns the new state in the same layout.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define CLOSED 10

static jint *board = NULL;
static jint *state = NULL;
static int side = 0;
static char *stored = NULL;

JNIEXPORT void JNICALL
Java_com_blogspot_lanverio_minesweeper_AndroidNDK_init(JNIEnv *env, jclass cls, jintArray mines, jintArray cells) {
    jsize n = (*env)->GetArrayLength(env, mines);
    free(board);
    free(state);
    board = malloc(n * sizeof(jint));
    state = malloc(n * sizeof(jint));
    (*env)->GetIntArrayRegion(env, mines, 0, n, board);
    (*env)->GetIntArrayRegion(env, cells, 0, n, state);
    side = (int) lround(sqrt((double) n));
}

/* Opens cell i if it is a closed interior cell, and queues it when it is a 0 so that its
 * neighbours open too. Flags, question marks and the border stay as they are. */
static int reveal(int i, int *queue, int count) {
    int x = i / side, y = i % side;
    if (i < 0 || x < 1 || y < 1 || x > side - 2 || y > side - 2 || state[i] != CLOSED)
        return count;
    state[i] = board[i];
    if (board[i] == 0)
        queue[count++] = i;
    return count;
}

/* Opens (x, y); from a 0 the opening spreads to all eight neighbours, and on from each 0 it
 * reaches. */
JNIEXPORT jintArray JNICALL
Java_com_blogspot_lanverio_minesweeper_AndroidNDK_open(JNIEnv *env, jclass cls, jint x, jint y) {
    int n = side * side;
    int *queue = malloc(n * sizeof(int));
    int count = reveal(x * side + y, queue, 0);
    while (count > 0) {
        int i = queue[--count];
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                count = reveal(i + dx * side + dy, queue, count);
    }
    free(queue);
    jintArray result = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, result, 0, n, state);
    return result;
}

JNIEXPORT jdoubleArray JNICALL
Java_com_blogspot_lanverio_minesweeper_AndroidNDK_sumAndAverage(JNIEnv *env, jclass cls, jintArray input) {
    jsize n = (*env)->GetArrayLength(env, input);
    jint *values = (*env)->GetIntArrayElements(env, input, NULL);
    jdouble out[2] = {0, 0};
    for (jsize i = 0; i < n; i++)
        out[0] += values[i];
    if (n > 0)
        out[1] = out[0] / n;
    (*env)->ReleaseIntArrayElements(env, input, values, JNI_ABORT);
    jdoubleArray result = (*env)->NewDoubleArray(env, 2);
    (*env)->SetDoubleArrayRegion(env, result, 0, 2, out);
    return result;
}

JNIEXPORT void JNICALL
Java_com_blogspot_lanverio_minesweeper_AndroidNDK_SetString(JNIEnv *env, jclass cls, jstring newstring) {
    const char *chars = (*env)->GetStringUTFChars(env, newstring, NULL);
    free(stored);
    stored = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, newstring, chars);
}

/* Changes the stored string: it is reversed. */
JNIEXPORT void JNICALL
Java_com_blogspot_lanverio_minesweeper_AndroidNDK_ChangeString(JNIEnv *env, jclass cls) {
    if (stored == NULL)
        return;
    for (size_t i = 0, j = strlen(stored); i + 1 < j; i++, j--) {
        char c = stored[i];
        stored[i] = stored[j - 1];
        stored[j - 1] = c;
    }
}

JNIEXPORT jstring JNICALL
Java_com_blogspot_lanverio_minesweeper_AndroidNDK_GetString(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, stored == NULL ? "" : stored);
}
