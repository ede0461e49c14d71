#!/usr/bin/env python3
"""Stand-in for the words service, answering GET /words/{word} on localhost from Debian's
WordNet (package wordnet-base): {"word", "results": [{"definition", "partOfSpeech", "examples",
"synonyms", "antonyms"}]}, 404 for a word WordNet lacks.  Usage: words_server.py [port]"""
import json, re, sys, urllib.parse
from http.server import BaseHTTPRequestHandler, HTTPServer

DICT = "/usr/share/wordnet/"
FILES = {"n": "noun", "v": "verb", "a": "adj", "s": "adj", "r": "adv"}


def synset(pos, offset):
    with open(DICT + "data." + FILES[pos], "rb") as f:
        f.seek(int(offset))
        head, gloss = f.readline().decode().split(" | ", 1)
    parts = head.split()
    count = int(parts[3], 16)
    words = [re.sub(r"\(.*\)$", "", w).replace("_", " ") for w in parts[4:4 + 2 * count:2]]
    at = 4 + 2 * count
    pointers = [parts[at + 1 + 4 * i: at + 5 + 4 * i] for i in range(int(parts[at]))]
    return words, pointers, gloss.strip()


def lookup(word):
    results = []
    for name in ("noun", "verb", "adj", "adv"):
        with open(DICT + "index." + name) as f:
            line = next((l for l in f if l.startswith(word.replace(" ", "_") + " ")), None)
        if not line:
            continue
        parts = line.split()
        for offset in parts[-int(parts[2]):]:
            words, pointers, gloss = synset(parts[1], offset)
            own = next(i for i, w in enumerate(words, 1) if w.lower() == word)
            antonyms = [synset(pos, target)[0][int(st[2:], 16) - 1]
                        for symbol, target, pos, st in pointers if symbol == "!" and int(st[:2], 16) == own]
            results.append({"definition": re.split(r';?\s*"', gloss)[0].strip(), "partOfSpeech": name,
                            "examples": re.findall(r'"([^"]*)"', gloss),
                            "synonyms": [w for w in words if w.lower() != word], "antonyms": antonyms})
    return results


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        word = urllib.parse.unquote(self.path.rsplit("/", 1)[-1]).lower()
        results = lookup(word) if self.path.startswith("/words/") and word else []
        body = json.dumps({"word": word, "results": results} if results else {"message": "word not found"}).encode()
        self.send_response(200 if results else 404)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = HTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler)
    print("words server ready on port", server.server_port, flush=True)
    server.serve_forever()
