/*
 * Stand-in for the native masking library "PingAnAPI" that com.ibm.optim.pingan.PingAnAPI
 * (011_pingan) loads with System.loadLibrary; the original library can't be had. It masks for
 * real, by rules worked out from the Java calls and comments ('*' marks a masked character):
 *   transAccount    internal number: all but the last 4 positions are masked.
 *   transIDCard     the birth date is masked: positions 7 to 14, or 7 to 12 in a 15-position number.
 *   transOtherCard  other card or passport: all but the first 2 and the last 2 positions are masked.
 *   transPhone      the last maskSize positions (digits) are masked.
 *   transEMLValue   the part before the last '@' is masked but for its first character.
 *   transName       every character but the first (the surname) is replaced by the replacement,
 *                   except where one of the "|"-separated keywords nkw stands.
 *   transAddress    the last digit characters are masked, counted from the end, skipping the
 *                   "|"-separated keywords of format, which stay.
 * A position is a character other than an ASCII space or punctuation mark; those stay as they are
 * and are not counted. An empty keyword list, or an empty entry in it, keeps nothing.
 * Strings are read as UTF-16 (GetStringChars, not the modified UTF-8 of GetStringUTFChars) and
 * masked character by character, a surrogate pair counting as one character, so a Chinese name or
 * address is never cut inside a character. The caller's strings are left as they are.
 */
#include <jni.h>
#include <stdlib.h>

enum { AS_IS, MASKED, KEYWORD };

typedef struct {
	jint *cp;	/* the characters, as code points */
	char *flag;	/* AS_IS, MASKED or KEYWORD, one per character */
	jsize n;
} Text;

static jint *code_points(JNIEnv *env, jstring s, jsize *n)
{
	jsize len = s ? (*env)->GetStringLength(env, s) : 0, i = 0, k = 0;
	const jchar *u = s ? (*env)->GetStringChars(env, s, NULL) : NULL;
	jint *cp = malloc((len + 1) * sizeof *cp);

	while (i < len) {
		jint c = u[i++];
		if (c >= 0xD800 && c < 0xDC00 && i < len && u[i] >= 0xDC00 && u[i] < 0xE000)
			c = 0x10000 + ((c - 0xD800) << 10) + (u[i++] - 0xDC00);
		cp[k++] = c;
	}
	if (s)
		(*env)->ReleaseStringChars(env, s, u);
	*n = k;
	return cp;
}

static int open_text(JNIEnv *env, jstring s, Text *t)
{
	if (s == NULL)
		return 0;
	t->cp = code_points(env, s, &t->n);
	t->flag = calloc(t->n + 1, 1);
	return 1;
}

static jsize put(jchar *u, jsize k, jint c)
{
	if (c < 0x10000) {
		u[k++] = (jchar) c;
	} else {
		u[k++] = (jchar) (0xD800 + ((c - 0x10000) >> 10));
		u[k++] = (jchar) (0xDC00 + ((c - 0x10000) & 0x3FF));
	}
	return k;
}

/* The masked text as a new Java string; each masked character becomes the replacement, or '*'. */
static jstring close_text(JNIEnv *env, Text *t, jstring replacement)
{
	static jint star = '*';
	jsize repn = 1, i, j, k = 0;
	jint *rep = replacement ? code_points(env, replacement, &repn) : &star;
	jchar *u = malloc(2 * (t->n + 1) * (repn + 1) * sizeof *u);
	jstring result;

	for (i = 0; i < t->n; i++) {
		if (t->flag[i] != MASKED)
			k = put(u, k, t->cp[i]);
		else
			for (j = 0; j < repn; j++)
				k = put(u, k, rep[j]);
	}
	result = (*env)->NewString(env, u, k);
	free(u);
	if (rep != &star)
		free(rep);
	free(t->cp);
	free(t->flag);
	return result;
}

static int is_position(jint c)
{
	return c > ' ' && !(c < 0x80 && (c < '0' || (c > '9' && c < 'A') || (c > 'Z' && c < 'a') || c > 'z'));
}

static jsize positions(const Text *t)
{
	jsize i, p = 0;

	for (i = 0; i < t->n; i++)
		p += is_position(t->cp[i]);
	return p;
}

/* Masks the positions from (counting from 0) up to, not including, to. */
static void mask_positions(Text *t, jsize from, jsize to)
{
	jsize i, p = 0;

	for (i = 0; i < t->n; i++)
		if (is_position(t->cp[i])) {
			if (p >= from && p < to)
				t->flag[i] = MASKED;
			p++;
		}
}

/* Flags each occurrence of a keyword of the "|"-separated list; the first keyword that matches wins. */
static void keep_keywords(JNIEnv *env, Text *t, jstring list)
{
	jsize kn, i = 0, s, e, m;
	jint *kw = code_points(env, list, &kn);

	while (i < t->n) {
		m = 0;
		for (s = 0; s <= kn && m == 0; s = e + 1) {
			for (e = s; e < kn && kw[e] != '|'; e++)
				;
			if (e > s && i + (e - s) <= t->n) {
				for (m = 0; m < e - s && t->cp[i + m] == kw[s + m]; m++)
					;
				if (m < e - s)
					m = 0;
			}
		}
		if (m == 0)
			i++;
		while (m-- > 0)
			t->flag[i++] = KEYWORD;
	}
	free(kw);
}

JNIEXPORT jstring JNICALL Java_com_ibm_optim_pingan_PingAnAPI_transAccount(JNIEnv *env, jobject self, jstring account)
{
	Text t;

	if (!open_text(env, account, &t))
		return NULL;
	mask_positions(&t, 0, positions(&t) - 4);
	return close_text(env, &t, NULL);
}

JNIEXPORT jstring JNICALL Java_com_ibm_optim_pingan_PingAnAPI_transIDCard(JNIEnv *env, jobject self, jstring idCard)
{
	Text t;

	if (!open_text(env, idCard, &t))
		return NULL;
	mask_positions(&t, 6, positions(&t) == 15 ? 12 : 14);
	return close_text(env, &t, NULL);
}

JNIEXPORT jstring JNICALL Java_com_ibm_optim_pingan_PingAnAPI_transOtherCard(JNIEnv *env, jobject self, jstring otherCard)
{
	Text t;

	if (!open_text(env, otherCard, &t))
		return NULL;
	mask_positions(&t, 2, positions(&t) - 2);
	return close_text(env, &t, NULL);
}

JNIEXPORT jstring JNICALL Java_com_ibm_optim_pingan_PingAnAPI_transPhone(JNIEnv *env, jobject self, jstring phone, jint maskSize)
{
	Text t;

	if (!open_text(env, phone, &t))
		return NULL;
	mask_positions(&t, positions(&t) - maskSize, positions(&t));
	return close_text(env, &t, NULL);
}

JNIEXPORT jstring JNICALL Java_com_ibm_optim_pingan_PingAnAPI_transName(JNIEnv *env, jobject self, jstring name, jstring replacement, jstring nkw)
{
	Text t;
	jsize i;

	if (!open_text(env, name, &t))
		return NULL;
	keep_keywords(env, &t, nkw);
	for (i = 1; i < t.n; i++)
		if (t.flag[i] == AS_IS)
			t.flag[i] = MASKED;
	return close_text(env, &t, replacement);
}

JNIEXPORT jstring JNICALL Java_com_ibm_optim_pingan_PingAnAPI_transAddress(JNIEnv *env, jobject self, jstring address, jint digit, jstring format)
{
	Text t;
	jsize i;

	if (!open_text(env, address, &t))
		return NULL;
	keep_keywords(env, &t, format);
	for (i = t.n - 1; i >= 0 && digit > 0; i--)
		if (t.flag[i] == AS_IS) {
			t.flag[i] = MASKED;
			digit--;
		}
	return close_text(env, &t, NULL);
}

JNIEXPORT jstring JNICALL Java_com_ibm_optim_pingan_PingAnAPI_transEMLValue(JNIEnv *env, jobject self, jstring emlValue)
{
	Text t;
	jsize at, i;

	if (!open_text(env, emlValue, &t))
		return NULL;
	for (at = t.n, i = 0; i < t.n; i++)
		if (t.cp[i] == '@')
			at = i;
	for (i = 1; i < at; i++)
		t.flag[i] = MASKED;
	return close_text(env, &t, NULL);
}
