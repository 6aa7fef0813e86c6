/*
 * Stand-in for the IMT measure native library (libIMTmeasure), which can't be had: it serves
 * ImtMeasureJni.imtMeasureJni. Along each column of the grey region it finds the wall's rising edge
 * (the strongest dark-to-bright step) and the falling edge below it (the strongest bright-to-dark
 * step); their distance is that column's thickness in pixels. With edges in at least a quarter of
 * the columns it answers error code 1000 with the average and largest thickness and the edge points
 * (region coordinates), otherwise error code 1001 (no wall in the region). The answer is JSON.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define MIN_STEP 20

JNIEXPORT jstring JNICALL Java_com_calnero_basemodule_imtJni_ImtMeasureJni_imtMeasureJni(
        JNIEnv *env, jobject self, jbyteArray imgBuff, jint width, jint height, jstring type) {
    jsize len = (*env)->GetArrayLength(env, imgBuff);
    if (width <= 0 || height < 3 || len < width * height) {
        return (*env)->NewStringUTF(env, "{\"error_code\":1002}");
    }
    jbyte *img = (*env)->GetByteArrayElements(env, imgBuff, NULL);
    int *upper = malloc(sizeof(int) * width), *lower = malloc(sizeof(int) * width);
    int found = 0, max = 0, sum = 0;
    for (int x = 0; x < width; x++) {
        int rise = 0, top = -1, fall = 0, bottom = -1;
        for (int y = 1; y < height; y++) {
            int step = (unsigned char) img[y * width + x] - (unsigned char) img[(y - 1) * width + x];
            if (step > rise) { rise = step; top = y; }
        }
        for (int y = top + 1; top > 0 && rise >= MIN_STEP && y < height; y++) {
            int step = (unsigned char) img[(y - 1) * width + x] - (unsigned char) img[y * width + x];
            if (step > fall) { fall = step; bottom = y; }
        }
        upper[x] = lower[x] = -1;
        if (bottom > 0 && fall >= MIN_STEP) {
            upper[x] = top;
            lower[x] = bottom;
            found++;
            sum += bottom - top;
            if (bottom - top > max) max = bottom - top;
        }
    }
    (*env)->ReleaseByteArrayElements(env, imgBuff, img, JNI_ABORT);

    size_t size = 256 + (size_t) width * 64;
    char *json = malloc(size);
    int n;
    if (found * 4 < width) {
        n = snprintf(json, size, "{\"max_thick\":0,\"average_thick\":0,\"error_code\":1001");
    } else {
        n = snprintf(json, size, "{\"max_thick\":%d,\"average_thick\":%.3f,\"error_code\":1000", max, (double) sum / found);
        for (int side = 0; side < 2; side++) {
            n += snprintf(json + n, size - n, side == 0 ? ",\"upper_points\":[" : ",\"lower_points\":[");
            int first = 1;
            for (int x = 0; x < width; x++) {
                if (upper[x] < 0) continue;
                n += snprintf(json + n, size - n, "%s{\"x\":%d,\"y\":%d}", first ? "" : ",", x, side == 0 ? upper[x] : lower[x]);
                first = 0;
            }
            n += snprintf(json + n, size - n, "]");
        }
    }
    snprintf(json + n, size - n, "}");
    jstring answer = (*env)->NewStringUTF(env, json);
    free(json);
    free(upper);
    free(lower);
    return answer;
}
