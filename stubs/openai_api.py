#!/usr/bin/env python3
"""Stand-in for the OpenAI API, for tests only (no language model can be had here).

Serves on 127.0.0.1 the calls that the app makes: chat/completions (plain, or streamed as
server-sent events), audio/transcriptions, audio/speech and embeddings. Requests without
"Authorization: Bearer <key>" for the key given on the command line are refused with 401.
  - chat: the reply is the last non-blank line of the last user message;
  - transcription: the uploaded bytes read as UTF-8 text, else a description of the bytes;
  - speech: a short WAV clip whose length grows with the text;
  - embeddings: a normalised bag of hashed words, so texts sharing words come out closer.
Usage: python3 stubs/openai_api.py KEY  (prints "PORT <n>" once listening on a free port)
"""
import hashlib, io, json, math, re, struct, sys, wave, zlib
from stub_server import StubHandler, serve

KEY = sys.argv[1]
DIMENSIONS = 256


def reply_to(messages):
    users = [m.get("content") or "" for m in messages if m.get("role") == "user"]
    text = users[-1] if users else ""
    if isinstance(text, list):
        text = " ".join(part.get("text", "") for part in text if isinstance(part, dict))
    lines = [line.strip() for line in text.splitlines() if line.strip()]
    return lines[-1] if lines else ""


def embedding(text):
    vector = [0.0] * DIMENSIONS
    for word in re.findall(r"\w+", text.lower()):
        vector[zlib.crc32(word.encode()) % DIMENSIONS] += 1.0
    norm = math.sqrt(sum(v * v for v in vector)) or 1.0
    return [v / norm for v in vector]


def transcription(data):
    try:
        text = data.decode("utf-8").strip()
        if text and text.isprintable():
            return text
    except UnicodeDecodeError:
        pass
    return "Enregistrement de %d octets (%s)" % (len(data), hashlib.sha256(data).hexdigest()[:8])


def speech(text):
    out = io.BytesIO()
    with wave.open(out, "wb") as clip:
        clip.setnchannels(1)
        clip.setsampwidth(2)
        clip.setframerate(8000)
        frames = 800 * max(1, min(len(text.split()), 20))
        clip.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(i / 8))) for i in range(frames)))
    return out.getvalue()


class Handler(StubHandler):
    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.headers.get("Authorization") != "Bearer " + KEY:
            return self.send(401, {"error": {"message": "Incorrect API key provided", "type": "invalid_request_error"}})
        path = self.path.split("?")[0]
        if path.endswith("/audio/transcriptions"):
            files = [p.get_payload(decode=True) for p in self.form_parts(raw, "file")]
            if not files:
                return self.send(400, {"error": {"message": "file is required"}})
            return self.send(200, {"text": transcription(files[0])})
        body = json.loads(raw or b"{}")
        if path.endswith("/chat/completions"):
            text = reply_to(body.get("messages", []))
            if body.get("stream"):
                return self.stream(text, body.get("model"))
            return self.send(200, {"object": "chat.completion", "model": body.get("model"), "choices": [
                {"index": 0, "message": {"role": "assistant", "content": text}, "finish_reason": "stop"}]})
        if path.endswith("/audio/speech"):
            return self.send(200, speech(body.get("input", "")), "audio/wav")
        if path.endswith("/embeddings"):
            inputs = body.get("input", "")
            inputs = inputs if isinstance(inputs, list) else [inputs]
            return self.send(200, {"object": "list", "model": body.get("model"), "data": [
                {"object": "embedding", "index": i, "embedding": embedding(t)} for i, t in enumerate(inputs)]})
        self.send(404, {"error": {"message": "Unknown path " + path}})

    def stream(self, text, model):
        self.send_response(200)
        self.send_header("Content-Type", "text/event-stream")
        self.send_header("Connection", "close")
        self.end_headers()
        words = re.findall(r"\S+\s*", text)
        deltas = [{"role": "assistant", "content": ""}] + [{"content": w} for w in words]
        for i, delta in enumerate(deltas + [{}]):
            chunk = {"object": "chat.completion.chunk", "model": model, "choices": [
                {"index": 0, "delta": delta, "finish_reason": "stop" if i == len(deltas) else None}]}
            self.wfile.write(("data: %s\n\n" % json.dumps(chunk)).encode())
        self.wfile.write(b"data: [DONE]\n\n")
        self.close_connection = True


serve(Handler)
