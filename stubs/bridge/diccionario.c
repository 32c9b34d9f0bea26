/*
 * Stand-in for the native dictionary engine: loads the sample dictionary of diccionario.txt and
 * answers the engine's calls (pages, headers, searches) with real matching that ignores case and
 * accents. bridge.c serves it to OfflineManager over JNI; ../wotd/servidor.c serves it over HTTP.
 * Not the real engine.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ENTRIES 128
#define MAX_ITEMS 16
#define MAX_ROWS 128
#define MAX_TEXT 512
#define MAX_ID 128

typedef struct { char *id, *text, *body; } Item;

typedef struct {
	char *id, *header, *lemma;
	char *forms[MAX_ITEMS]; int nforms;
	char *senses[MAX_ITEMS]; int nsenses;
	Item subs[MAX_ITEMS]; int nsubs;   /* sublemmas: id, text, definition */
	Item rels[MAX_ITEMS]; int nrels;   /* related entries: "id#header", text */
	char *conjs[MAX_ITEMS]; int nconjs;
} Entry;

static Entry entries[MAX_ENTRIES];
static int nentries = -1;

/* A growing string. */
typedef struct { char *s; size_t len, cap; } Buf;

static void put(Buf *b, const char *s) {
	size_t n = strlen(s);
	if (b->len + n + 1 > b->cap) {
		b->cap = (b->len + n + 1) * 2;
		b->s = realloc(b->s, b->cap);
	}
	memcpy(b->s + b->len, s, n + 1);
	b->len += n;
}

static void put_json(Buf *b, const char *s) {
	char c[2] = {0, 0};
	put(b, "\"");
	for (; *s; s++) {
		if (*s == '"' || *s == '\\') put(b, "\\");
		c[0] = *s;
		put(b, c);
	}
	put(b, "\"");
}

/* Lower case without accents: "Canción" and "CANCION" both give "cancion". */
static void normalize(const char *in, char *out) {
	static const char *plain = "aaaaaaaceeeeiiiidnooooo/ouuuuy?y";
	int n = 0;
	for (const unsigned char *p = (const unsigned char *) in; *p && n < MAX_TEXT - 1; p++) {
		if (*p == 0xC3 && p[1] >= 0x80 && p[1] <= 0xBF) {
			out[n++] = plain[(p[1] - 0x80) % 32];
			p++;
		} else if (*p >= 'A' && *p <= 'Z') {
			out[n++] = *p + 32;
		} else {
			out[n++] = *p;
		}
	}
	out[n] = 0;
}

/* Splits a line at '|' into at most max fields; the last one keeps the rest of the line. */
static int split(char *line, char **fields, int max) {
	int n = 0;
	fields[n++] = line;
	while (n < max && (line = strchr(line, '|')) != NULL) {
		*line++ = 0;
		fields[n++] = line;
	}
	return n;
}

static void dic_load(const char *path) {
	char line[2048], *f[5];
	FILE *file;
	Entry *e = NULL;
	if (nentries >= 0) return;
	nentries = 0;
	if ((file = fopen(path, "r")) == NULL) {
		perror(path);
		return;
	}
	while (fgets(line, sizeof line, file)) {
		line[strcspn(line, "\r\n")] = 0;
		if (line[0] == '#' || line[0] == 0 || line[1] != '|') continue;
		char kind = line[0];
		if (kind == 'E' && nentries < MAX_ENTRIES && split(line + 2, f, 4) == 4) {
			e = &entries[nentries++];
			e->id = strdup(f[0]);
			e->header = strdup(f[1]);
			e->lemma = strdup(f[2]);
			for (char *form = strtok(f[3], ","); form && e->nforms < MAX_ITEMS; form = strtok(NULL, ","))
				e->forms[e->nforms++] = strdup(form);
		} else if (e == NULL) {
			continue;
		} else if (kind == 'D' && e->nsenses < MAX_ITEMS) {
			e->senses[e->nsenses++] = strdup(line + 2);
		} else if (kind == 'F' && e->nsubs < MAX_ITEMS && split(line + 2, f, 3) == 3) {
			Item sub = {strdup(f[0]), strdup(f[1]), strdup(f[2])};
			e->subs[e->nsubs++] = sub;
		} else if (kind == 'V' && e->nrels < MAX_ITEMS && split(line + 2, f, 2) == 2) {
			Item rel = {strdup(f[0]), strdup(f[1]), NULL};
			e->rels[e->nrels++] = rel;
		} else if (kind == 'J' && e->nconjs < MAX_ITEMS) {
			e->conjs[e->nconjs++] = strdup(line + 2);
		}
	}
	fclose(file);
}

static Entry *dic_find(const char *id) {
	for (int i = 0; i < nentries; i++)
		if (strcmp(entries[i].id, id) == 0) return &entries[i];
	return NULL;
}

/* The entries that searches reach (those with a lemma): the n-th, counted round. */
static Entry *dic_nth(long n) {
	int count = 0;
	for (int i = 0; i < nentries; i++)
		if (entries[i].lemma[0]) count++;
	if (count == 0) return NULL;
	n %= count;
	for (int i = 0; i < nentries; i++)
		if (entries[i].lemma[0] && n-- == 0) return &entries[i];
	return NULL;
}

/* The entry's page: its id on the root element, its senses, its sublemmas with their ids and
 * its related entries. */
static char *dic_page(const char *id) {
	Entry *e = dic_find(id);
	Buf b = {0};
	if (e == NULL) return NULL;
	put(&b, "<div class=\"entrada\" id=\""); put(&b, e->id); put(&b, "\">\n<h1 class=\"cabecera\">");
	put(&b, e->header); put(&b, "</h1>\n");
	for (int i = 0; i < e->nsenses; i++) {
		put(&b, "<p class=\"acepcion\">"); put(&b, e->senses[i]); put(&b, "</p>\n");
	}
	for (int i = 0; i < e->nsubs; i++) {
		put(&b, "<div class=\"sublema\" id=\""); put(&b, e->subs[i].id);
		put(&b, "\"><h2 onclick=\"MyHandler.compartir(JSON.stringify({anchor: this.parentNode.id}))\">");
		put(&b, e->subs[i].text); put(&b, "</h2><p>"); put(&b, e->subs[i].body); put(&b, "</p></div>\n");
	}
	for (int i = 0; i < e->nrels; i++) {
		put(&b, "<p class=\"envio\">Véase <a onclick=\"MyHandler.href('"); put(&b, e->rels[i].id);
		put(&b, "')\">"); put(&b, e->rels[i].text); put(&b, "</a></p>\n");
	}
	put(&b, "</div>\n");
	return b.s;
}

/* {"id","header","conjugacion":[{"header","id"}],"formas":[{"forma","id"}],"envios":[{"envio","href"}]} */
static char *dic_header(const char *id) {
	Entry *e = dic_find(id);
	Buf b = {0};
	if (e == NULL) return NULL;
	put(&b, "{\"id\":"); put_json(&b, e->id);
	put(&b, ",\"header\":"); put_json(&b, e->header);
	put(&b, ",\"conjugacion\":[");
	for (int i = 0; i < e->nconjs; i++) {
		Entry *c = dic_find(e->conjs[i]);
		if (c == NULL) continue;
		put(&b, i ? ",{\"header\":" : "{\"header\":"); put_json(&b, c->header);
		put(&b, ",\"id\":"); put_json(&b, c->id); put(&b, "}");
	}
	put(&b, "],\"formas\":[");
	for (int i = 0; i < e->nsubs; i++) {
		put(&b, i ? ",{\"forma\":" : "{\"forma\":"); put_json(&b, e->subs[i].text);
		put(&b, ",\"id\":"); put_json(&b, e->subs[i].id); put(&b, "}");
	}
	put(&b, "],\"envios\":[");
	for (int i = 0; i < e->nrels; i++) {
		put(&b, i ? ",{\"envio\":" : "{\"envio\":"); put_json(&b, e->rels[i].text);
		put(&b, ",\"href\":"); put_json(&b, e->rels[i].id); put(&b, "}");
	}
	put(&b, "]}");
	return b.s;
}

/* ---- Searches ---- */

enum { EXACT, STARTS, ENDS, CONTAINS, NEAR, ANAGRAM };
enum { LEMMAS = 1, FORMS = 2, SUBLEMMAS = 4 };

typedef struct { char id[MAX_ID]; const char *header, *group, *word; int grp; } Row;

static int one_edit_apart(const char *a, const char *b) {
	size_t la = strlen(a), lb = strlen(b);
	if (la < lb) { const char *t = a; a = b; b = t; size_t n = la; la = lb; lb = n; }
	if (la - lb > 1) return 0;
	while (*a && *a == *b) { a++; b++; }
	/* past the first difference, the rest must match after skipping one letter of the longer */
	return la == lb ? (*a && strcmp(a + 1, b + 1) == 0) : strcmp(a + 1, b) == 0;
}

static int compare_chars(const void *x, const void *y) {
	return *(const char *) x - *(const char *) y;
}

static int matches(int mode, const char *text, const char *query) {
	char t[MAX_TEXT], q[MAX_TEXT];
	size_t lt, lq;
	normalize(text, t);
	normalize(query, q);
	lt = strlen(t); lq = strlen(q);
	switch (mode) {
	case EXACT: return strcmp(t, q) == 0;
	case STARTS: return strncmp(t, q, lq) == 0;
	case ENDS: return lt >= lq && strcmp(t + lt - lq, q) == 0;
	case CONTAINS: return strstr(t, q) != NULL;
	case NEAR: return one_edit_apart(t, q);
	default:
		qsort(t, lt, 1, compare_chars);
		qsort(q, lq, 1, compare_chars);
		return strcmp(t, q) == 0;
	}
}

/* Adds a row unless one with the same id (or, for keys, the same text) is there already. */
static int add_row(Row *rows, int n, const char *id, const char *sub, const char *header,
		const char *group, const char *word, int keys) {
	char full[MAX_ID];
	snprintf(full, sizeof full, sub ? "%s#%s" : "%s", id, sub);
	for (int i = 0; i < n; i++)
		if (keys ? strcmp(rows[i].header, header) == 0 : strcmp(rows[i].id, full) == 0) return n;
	if (n == MAX_ROWS) return n;
	strcpy(rows[n].id, full);
	rows[n].header = header; rows[n].group = group; rows[n].word = word;
	return n + 1;
}

static int find_rows(Row *rows, const char *query, int mode, int kinds, int keys) {
	int n = 0;
	for (int i = 0; i < nentries; i++) {
		Entry *e = &entries[i];
		if (!e->lemma[0]) continue;
		if ((kinds & LEMMAS) && matches(mode, e->lemma, query))
			n = add_row(rows, n, e->id, NULL, keys ? e->lemma : e->header, e->lemma, NULL, keys);
		for (int j = 0; (kinds & FORMS) && j < e->nforms; j++)
			if (matches(mode, e->forms[j], query))
				n = add_row(rows, n, e->id, NULL, keys ? e->forms[j] : e->header, e->lemma, e->forms[j], keys);
		for (int j = 0; (kinds & SUBLEMMAS) && j < e->nsubs; j++)
			if (matches(mode, e->subs[j].text, query))
				n = add_row(rows, n, e->id, e->subs[j].id, e->subs[j].text, e->subs[j].text, NULL, keys);
	}
	return n;
}

/* {"approx":0|1,"res":[{"header","id","grp","word"}]}: grp numbers the distinct lemmas in order,
 * homographs share one; rows come grouped; start is 1-based and limit caps the rows. */
static char *results_json(Row *rows, int n, int approx, int start, int limit) {
	Row sorted[MAX_ROWS];
	int groups = 0, count = 0;
	char number[16];
	Buf b = {0};
	for (int i = 0; i < n; i++) {
		rows[i].grp = -1;
		for (int j = 0; j < i && rows[i].grp < 0; j++)
			if (strcmp(rows[j].group, rows[i].group) == 0) rows[i].grp = rows[j].grp;
		if (rows[i].grp < 0) rows[i].grp = groups++;
	}
	for (int g = 0; g < groups; g++)
		for (int i = 0; i < n; i++)
			if (rows[i].grp == g) sorted[count++] = rows[i];
	put(&b, approx ? "{\"approx\":1,\"res\":[" : "{\"approx\":0,\"res\":[");
	if (start < 1) start = 1;
	for (int i = start - 1, first = 1; i < count && i < start - 1 + limit; i++, first = 0) {
		put(&b, first ? "{\"header\":" : ",{\"header\":"); put_json(&b, sorted[i].header);
		put(&b, ",\"id\":"); put_json(&b, sorted[i].id);
		snprintf(number, sizeof number, ",\"grp\":%d", sorted[i].grp);
		put(&b, number);
		if (sorted[i].word) { put(&b, ",\"word\":"); put_json(&b, sorted[i].word); }
		put(&b, "}");
	}
	put(&b, "]}");
	return b.s;
}

/* A word form: its lemmas, or those one edit away with "approx":1 when none matches exactly. */
static char *dic_search_wordform(const char *text, int start, int limit) {
	Row rows[MAX_ROWS];
	int n = find_rows(rows, text, EXACT, LEMMAS | FORMS | SUBLEMMAS, 0);
	if (n > 0) return results_json(rows, n, 0, start, limit);
	n = find_rows(rows, text, NEAR, LEMMAS | FORMS, 0);
	return results_json(rows, n, n > 0, start, limit);
}

/* type 30 exact, 31 starts with, 32 ends with, 33 contains. */
static char *dic_search_lemma(const char *text, int type, int start, int limit) {
	Row rows[MAX_ROWS];
	int mode = type == 31 ? STARTS : type == 32 ? ENDS : type == 33 ? CONTAINS : EXACT;
	return results_json(rows, find_rows(rows, text, mode, LEMMAS | SUBLEMMAS, 0), 0, start, limit);
}

static char *dic_search_anagrams(const char *text) {
	Row rows[MAX_ROWS];
	return results_json(rows, find_rows(rows, text, ANAGRAM, LEMMAS, 0), 0, 1, MAX_ROWS);
}

/* The keys (lemmas and forms) that start with the text, for the suggestions. */
static char *dic_search_keys(const char *text) {
	Row rows[MAX_ROWS];
	return results_json(rows, find_rows(rows, text, STARTS, LEMMAS | FORMS, 1), 0, 1, MAX_ROWS);
}
