/*
 * Stand-in for the dictionary's web service, over HTTP on this machine (the app's "servidor"
 * setting points at it). It serves the sample dictionary of the engine stand-in, so both share one
 * set of ids. Not the real service.
 *   GET /wotd        the word of the day, chosen by the date: wotd({"id":…,"header":…})
 *   GET /entrada/ID  that entry's page; an unknown id is a 404
 * Usage: servidor <diccionario.txt> <port> [seconds to live, 900 by default]
 */
#include <arpa/inet.h>
#include <netinet/in.h>
#include <signal.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>
#include "../bridge/diccionario.c"

static void reply(int fd, const char *status, const char *body) {
	char head[256];
	snprintf(head, sizeof head, "HTTP/1.0 %s\r\nContent-Type: text/html; charset=utf-8\r\n"
			"Content-Length: %zu\r\nConnection: close\r\n\r\n", status, strlen(body));
	if (write(fd, head, strlen(head)) < 0 || write(fd, body, strlen(body)) < 0) perror("write");
}

/* Decodes %XX escapes in place. */
static void url_decode(char *s) {
	char *out = s;
	for (; *s; s++) {
		if (*s == '%' && s[1] && s[2]) {
			char hex[3] = {s[1], s[2], 0};
			*out++ = (char) strtol(hex, NULL, 16);
			s += 2;
		} else {
			*out++ = *s;
		}
	}
	*out = 0;
}

static void answer(int fd, char *path) {
	char *page = NULL;
	if (strcmp(path, "/wotd") == 0) {
		Entry *e = dic_nth(time(NULL) / 86400);
		Buf b = {0};
		if (e == NULL) { reply(fd, "404 Not Found", ""); return; }
		put(&b, "wotd({\"id\":"); put_json(&b, e->id);
		put(&b, ",\"header\":"); put_json(&b, e->header); put(&b, "})");
		page = b.s;
	} else if (strncmp(path, "/entrada/", 9) == 0) {
		url_decode(path + 9);
		page = dic_page(path + 9);
	}
	if (page == NULL) {
		reply(fd, "404 Not Found", "");
	} else {
		reply(fd, "200 OK", page);
		free(page);
	}
}

int main(int argc, char **argv) {
	struct sockaddr_in address = {0};
	int server, one = 1;
	if (argc < 3) {
		fprintf(stderr, "usage: %s <diccionario.txt> <port> [seconds]\n", argv[0]);
		return 2;
	}
	dic_load(argv[1]);
	signal(SIGPIPE, SIG_IGN);
	alarm(argc > 3 ? atoi(argv[3]) : 900);
	server = socket(AF_INET, SOCK_STREAM, 0);
	setsockopt(server, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
	address.sin_family = AF_INET;
	address.sin_port = htons(atoi(argv[2]));
	address.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	if (bind(server, (struct sockaddr *) &address, sizeof address) < 0 || listen(server, 16) < 0) {
		perror("bind");
		return 1;
	}
	for (;;) {
		char request[4096], path[1024];
		int fd = accept(server, NULL, NULL);
		ssize_t n;
		if (fd < 0) continue;
		n = read(fd, request, sizeof request - 1);
		request[n > 0 ? n : 0] = 0;
		if (sscanf(request, "GET %1023s", path) == 1) {
			answer(fd, path);
		} else {
			reply(fd, "400 Bad Request", "");
		}
		close(fd);
	}
}
