"""What the stand-ins of stubs/ share: a handler that answers JSON or bytes and reads a
multipart field, and a server on a free port of 127.0.0.1 that prints "PORT <n>" once listening.
"""
import json
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class StubHandler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, code, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def form_parts(self, raw, field):
        """The parts of the multipart body raw that are named field."""
        form = BytesParser(policy=policy.default).parsebytes(b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n" + raw)
        return [p for p in form.iter_parts() if p.get_param("name", header="content-disposition") == field]


def serve(handler):
    server = ThreadingHTTPServer(("127.0.0.1", 0), handler)
    print("PORT", server.server_address[1], flush=True)
    server.serve_forever()
