/*
 * Replacement of the native OCR engine behind com.raltedex.abbyyocr.Recognizer.
 * The engine's own library is not available, so these native methods hand the work to
 * Tesseract (Debian's libtesseract, English data from tesseract-ocr-eng) and Leptonica.
 * The engine reads its settings (Tesseract variables) from engine.cfg in the engine files
 * folder that the app copies from its assets. Built by pom.xml into libabbyyocr.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <leptonica/allheaders.h>
#include <tesseract/capi.h>

#define ERR_NOT_STARTED 1
#define ERR_NO_ENGINE_FILES 2
#define ERR_NO_LANGUAGE 3
#define ERR_READ_IMAGE 4
#define ERR_WRITE_RESULT 5
#define ERR_NO_PAGE 6
#define ERR_NO_ZONE 7
#define ERR_NO_TEXT 8
#define ERR_RECOGNITION 9

typedef struct {
    int zone, left, top, width, height;
    char text[16];
} Letter;

typedef struct {
    int left, top, right, bottom;
} Zone;

static TessBaseAPI *api = NULL;
static char config_file[4096];

/* The last recognized page: its (deskewed) image and its zones. */
static PIX *page = NULL;
static Zone *zones = NULL;
static int zone_count = 0;

static Letter *letters = NULL;
static int letter_count = 0;

static void add_letter(int zone, int left, int top, int width, int height, const char *text) {
    letters = realloc(letters, (letter_count + 1) * sizeof(Letter));
    Letter *l = &letters[letter_count++];
    l->zone = zone; l->left = left; l->top = top; l->width = width; l->height = height;
    snprintf(l->text, sizeof(l->text), "%s", text);
}

/*
 * Collects the letters of the last recognition, a space after each word. A fixed zone >= 0 is
 * given to every letter; otherwise each text block is one zone, and its bounds are kept in zones.
 */
static void collect_letters(int fixed_zone, int keep_zones) {
    letter_count = 0;
    if (keep_zones) zone_count = 0;
    TessResultIterator *ri = TessBaseAPIGetIterator(api);
    if (ri == NULL) return;
    TessPageIterator *pi = TessResultIteratorGetPageIterator(ri);
    int zone = -1, l, t, r, b;
    do {
        char *symbol = TessResultIteratorGetUTF8Text(ri, RIL_SYMBOL);
        if (symbol == NULL) continue;
        if (zone < 0 || TessPageIteratorIsAtBeginningOf(pi, RIL_BLOCK)) {
            zone++;
            if (keep_zones) {
                TessPageIteratorBoundingBox(pi, RIL_BLOCK, &l, &t, &r, &b);
                zones = realloc(zones, (zone_count + 1) * sizeof(Zone));
                zones[zone_count++] = (Zone) { l, t, r, b };
            }
        }
        int z = fixed_zone >= 0 ? fixed_zone : zone;
        TessPageIteratorBoundingBox(pi, RIL_SYMBOL, &l, &t, &r, &b);
        add_letter(z, l, t, r - l, b - t, symbol);
        if (TessPageIteratorIsAtFinalElement(pi, RIL_WORD, RIL_SYMBOL)) {
            TessPageIteratorBoundingBox(pi, RIL_WORD, &l, &t, &r, &b);
            add_letter(z, r, t, 0, b - t, " ");
        }
        TessDeleteText(symbol);
    } while (TessResultIteratorNext(ri, RIL_SYMBOL));
    TessResultIteratorDelete(ri);
}

/* Hands each collected letter to Recognizer.callbackRecognizedFinished. */
static void report_letters(JNIEnv *env, jobject thiz) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz),
            "callbackRecognizedFinished", "(IIIIILjava/lang/String;I)V");
    for (int i = 0; i < letter_count; i++) {
        Letter *l = &letters[i];
        jstring text = (*env)->NewStringUTF(env, l->text);
        (*env)->CallVoidMethod(env, thiz, m, l->zone, l->top, l->left, l->width, l->height, text,
                letter_count);
        (*env)->DeleteLocalRef(env, text);
    }
}

static void progress(JNIEnv *env, jobject thiz, int percent, const char *message) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "callback",
            "(ILjava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallVoidMethod(env, thiz, m, percent, text);
    (*env)->DeleteLocalRef(env, text);
}

/* Writes a letter as XML text: markup characters and all non-ASCII as character references. */
static void write_xml_text(FILE *f, const unsigned char *s) {
    while (*s) {
        unsigned int c = *s++;
        if (c >= 0x80) {
            int extra = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : 1;
            c &= 0x3F >> extra;
            while (extra-- > 0 && (*s & 0xC0) == 0x80) c = (c << 6) | (*s++ & 0x3F);
        }
        if (c >= 0x80 || c == '&' || c == '<' || c == '>') fprintf(f, "&#%u;", c);
        else fputc(c, f);
    }
}

static int write_xml(const char *path, int width, int height) {
    FILE *f = fopen(path, "w");
    if (f == NULL) return ERR_WRITE_RESULT;
    fprintf(f, "<page WIDTH=\"%d\" HEIGHT=\"%d\">\n", width, height);
    for (int i = 0; i < letter_count; i++) {
        Letter *l = &letters[i];
        fprintf(f, "<character ZONE=\"%d\" TOP=\"%d\" LEFT=\"%d\" WIDTH=\"%d\" HEIGHT=\"%d\">",
                l->zone, l->top, l->left, l->width, l->height);
        write_xml_text(f, (const unsigned char *) l->text);
        fprintf(f, "</character>\n");
    }
    fprintf(f, "</page>\n");
    return fclose(f) == 0 ? 0 : ERR_WRITE_RESULT;
}

static int write_text(const char *path) {
    FILE *f = fopen(path, "w");
    if (f == NULL) return ERR_WRITE_RESULT;
    char *text = TessBaseAPIGetUTF8Text(api);
    if (text != NULL) fputs(text, f);
    TessDeleteText(text);
    return fclose(f) == 0 ? 0 : ERR_WRITE_RESULT;
}

/*
 * Starts the engine. dllsPath is the folder of the engine files (engine.cfg); the other paths
 * name places of the original engine's files and are not needed here.
 */
JNIEXPORT jint JNICALL Java_com_raltedex_abbyyocr_Recognizer_InitSDK(JNIEnv *env, jobject thiz,
        jstring taskPath, jstring taskDataPath, jstring libDir, jstring dllsPath, jstring langsPath) {
    const char *dir = (*env)->GetStringUTFChars(env, dllsPath, NULL);
    snprintf(config_file, sizeof(config_file), "%s/engine.cfg", dir);
    (*env)->ReleaseStringUTFChars(env, dllsPath, dir);
    FILE *f = fopen(config_file, "r");
    if (f == NULL) return ERR_NO_ENGINE_FILES;
    fclose(f);
    if (api == NULL) {
        api = TessBaseAPICreate();
        if (TessBaseAPIInit3(api, NULL, "eng") != 0) {
            TessBaseAPIDelete(api);
            api = NULL;
            return ERR_NO_LANGUAGE;
        }
    }
    TessBaseAPIReadConfigFile(api, config_file);
    return 0;
}

JNIEXPORT void JNICALL Java_com_raltedex_abbyyocr_Recognizer_QuitSDK(JNIEnv *env, jobject thiz) {
    if (api == NULL) return;
    TessBaseAPIEnd(api);
    TessBaseAPIDelete(api);
    api = NULL;
}

/*
 * Recognizes the image at taskPath. Writes the deskewed image to pngPath, the letters as XML to
 * recsavePath and, when saveTxt is set, the plain text to textPath. Each text block becomes a zone
 * reported through callbackZoneLocation. pageCode selects nothing in this replacement.
 */
JNIEXPORT jint JNICALL Java_com_raltedex_abbyyocr_Recognizer_IntializeEngine(JNIEnv *env,
        jobject thiz, jstring taskPath, jstring textPath, jstring pngPath, jstring recsavePath,
        jint saveTxt, jint pageCode) {
    if (api == NULL) return ERR_NOT_STARTED;
    const char *input = (*env)->GetStringUTFChars(env, taskPath, NULL);
    const char *text = (*env)->GetStringUTFChars(env, textPath, NULL);
    const char *image = (*env)->GetStringUTFChars(env, pngPath, NULL);
    const char *xml = (*env)->GetStringUTFChars(env, recsavePath, NULL);
    int result = 0;

    progress(env, thiz, 5, "Reading image");
    PIX *pix = pixRead(input);
    if (pix == NULL) {
        result = ERR_READ_IMAGE;
        goto done;
    }
    progress(env, thiz, 20, "Deskewing");
    pixDestroy(&page);
    page = pixDeskew(pix, 0);
    if (page == NULL) page = pixClone(pix);
    pixDestroy(&pix);
    if (pixWriteImpliedFormat(image, page, 0, 0) != 0) {
        result = ERR_WRITE_RESULT;
        goto done;
    }

    progress(env, thiz, 40, "Recognizing");
    TessBaseAPISetImage2(api, page);
    if (TessBaseAPIRecognize(api, NULL) != 0) {
        result = ERR_RECOGNITION;
        goto done;
    }
    collect_letters(-1, 1);

    progress(env, thiz, 80, "Saving results");
    jmethodID zoneLocation = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz),
            "callbackZoneLocation", "(IIIIIIII)V");
    for (int i = 0; i < zone_count; i++) {
        (*env)->CallVoidMethod(env, thiz, zoneLocation, i, zones[i].left, zones[i].top,
                zones[i].right, zones[i].bottom, 0, pixGetWidth(page), pixGetHeight(page));
    }
    result = write_xml(xml, pixGetWidth(page), pixGetHeight(page));
    if (result == 0 && saveTxt) result = write_text(text);
    if (result == 0) progress(env, thiz, 100, "Done");

done:
    (*env)->ReleaseStringUTFChars(env, taskPath, input);
    (*env)->ReleaseStringUTFChars(env, textPath, text);
    (*env)->ReleaseStringUTFChars(env, pngPath, image);
    (*env)->ReleaseStringUTFChars(env, recsavePath, xml);
    return result;
}

/* Number of zones of the last recognized page. */
JNIEXPORT jint JNICALL Java_com_raltedex_abbyyocr_Recognizer_GetZoneCount(JNIEnv *env,
        jobject thiz) {
    return zone_count;
}

/* Recognizes one zone of the last page again and reports its letters. */
JNIEXPORT jint JNICALL Java_com_raltedex_abbyyocr_Recognizer_RecZone(JNIEnv *env, jobject thiz,
        jint zoneIndex) {
    if (api == NULL) return ERR_NOT_STARTED;
    if (page == NULL) return ERR_NO_PAGE;
    if (zoneIndex < 0 || zoneIndex >= zone_count) return ERR_NO_ZONE;
    /* The zone with a margin around it, within the page. */
    int pad = 8, w = pixGetWidth(page), h = pixGetHeight(page);
    int left = zones[zoneIndex].left - pad, top = zones[zoneIndex].top - pad;
    int right = zones[zoneIndex].right + pad, bottom = zones[zoneIndex].bottom + pad;
    if (left < 0) left = 0;
    if (top < 0) top = 0;
    if (right > w) right = w;
    if (bottom > h) bottom = h;
    TessBaseAPISetImage2(api, page);
    TessBaseAPISetRectangle(api, left, top, right - left, bottom - top);
    if (TessBaseAPIRecognize(api, NULL) != 0) return ERR_RECOGNITION;
    collect_letters(zoneIndex, 0);
    if (letter_count == 0) return ERR_NO_TEXT;
    report_letters(env, thiz);
    return 0;
}

/* Recognizes the whole last page again and reports its letters. */
JNIEXPORT jint JNICALL Java_com_raltedex_abbyyocr_Recognizer_RecWhole(JNIEnv *env, jobject thiz) {
    if (api == NULL) return ERR_NOT_STARTED;
    if (page == NULL) return ERR_NO_PAGE;
    TessBaseAPISetImage2(api, page);
    if (TessBaseAPIRecognize(api, NULL) != 0) return ERR_RECOGNITION;
    collect_letters(-1, 0);
    if (letter_count == 0) return ERR_NO_TEXT;
    report_letters(env, thiz);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_raltedex_abbyyocr_Recognizer_ErrorInfo(JNIEnv *env,
        jobject thiz, jint err) {
    const char *info;
    switch (err) {
    case 0: info = "No error"; break;
    case ERR_NOT_STARTED: info = "The engine is not started"; break;
    case ERR_NO_ENGINE_FILES: info = "The engine files are missing"; break;
    case ERR_NO_LANGUAGE: info = "The language data cannot be loaded"; break;
    case ERR_READ_IMAGE: info = "The image cannot be read"; break;
    case ERR_WRITE_RESULT: info = "The results cannot be written"; break;
    case ERR_NO_PAGE: info = "No page has been recognized"; break;
    case ERR_NO_ZONE: info = "No such zone"; break;
    case ERR_NO_TEXT: info = "No text was found"; break;
    case ERR_RECOGNITION: info = "Recognition failed"; break;
    default: info = "Unknown error"; break;
    }
    return (*env)->NewStringUTF(env, info);
}

/* Lets go of the last recognized page. */
JNIEXPORT jint JNICALL Java_com_raltedex_abbyyocr_Recognizer_ReleaseEngine(JNIEnv *env,
        jobject thiz, jstring taskPath, jstring language, jstring pngPath, jstring recsavePath,
        jint saveTxt, jint pageCode) {
    pixDestroy(&page);
    zone_count = 0;
    return 0;
}
