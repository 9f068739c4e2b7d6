#!/usr/bin/env python3
"""Stand-in for the user's backup server (the "vps_url" setting), for tests and local runs.

Serves on 127.0.0.1 the calls that VPSBackupManager makes, keeping the archives in a folder:
  - GET /ping: answers {"status": "ok"};
  - POST /backups/upload: stores the multipart field "backup" under its file name;
  - GET /backups/list: one entry per stored archive, counts read from its backup_data.json;
  - GET /backups/download/<name>: the stored archive;
  - DELETE /backups/delete/<name>: removes it.
Given a token, requests without "Authorization: Bearer <token>" are refused with 401.
Usage: python3 stubs/backup_server.py FOLDER [TOKEN]  (prints "PORT <n>" once listening on a free port)
"""
import json, os, sys, zipfile
from datetime import datetime, timezone
from stub_server import StubHandler, serve

FOLDER = sys.argv[1]
TOKEN = sys.argv[2] if len(sys.argv) > 2 else None
os.makedirs(FOLDER, exist_ok=True)


def describe(name):
    path = os.path.join(FOLDER, name)
    info = {"fileName": name, "fileSize": os.path.getsize(path),
            "backupDate": datetime.fromtimestamp(os.path.getmtime(path), timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")}
    try:
        with zipfile.ZipFile(path) as archive:
            backup = json.loads(archive.read("backup_data.json"))
        info["backupDate"] = backup.get("backupDate", info["backupDate"])
        info["notesCount"] = backup["data"]["notes"]["count"]
        info["journalsCount"] = backup["data"]["journals"]["count"]
        info["audioFilesCount"] = len(backup["files"]["audioNotes"]) + len(backup["files"]["audioJournals"])
    except (KeyError, ValueError, zipfile.BadZipFile):
        pass
    return info


class Handler(StubHandler):
    def stored(self, prefix):
        """The archive named after prefix in the path, or None when that name is no stored file."""
        name = self.path.split("?")[0][len(prefix):]
        return name if name and name == os.path.basename(name) and os.path.isfile(os.path.join(FOLDER, name)) else None

    def refused(self):
        if TOKEN is not None and self.headers.get("Authorization") != "Bearer " + TOKEN:
            self.send(401, {"error": "Unauthorized"})
            return True
        return False

    def do_GET(self):
        if self.refused():
            return
        path = self.path.split("?")[0]
        if path == "/ping":
            return self.send(200, {"status": "ok"})
        if path == "/backups/list":
            names = sorted(n for n in os.listdir(FOLDER) if os.path.isfile(os.path.join(FOLDER, n)))
            return self.send(200, [describe(n) for n in names])
        if path.startswith("/backups/download/"):
            name = self.stored("/backups/download/")
            if name is None:
                return self.send(404, {"error": "Not found"})
            with open(os.path.join(FOLDER, name), "rb") as archive:
                return self.send(200, archive.read(), "application/zip")
        self.send(404, {"error": "Unknown path " + path})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.refused():
            return
        if self.path.split("?")[0] != "/backups/upload":
            return self.send(404, {"error": "Unknown path " + self.path})
        parts = self.form_parts(raw, "backup")
        name = os.path.basename(parts[0].get_filename() or "") if parts else ""
        if not name:
            return self.send(400, {"error": "multipart field 'backup' with a file name is required"})
        with open(os.path.join(FOLDER, name), "wb") as archive:
            archive.write(parts[0].get_payload(decode=True))
        self.send(200, describe(name))

    def do_DELETE(self):
        if self.refused():
            return
        name = self.stored("/backups/delete/")
        if name is None:
            return self.send(404, {"error": "Not found"})
        os.remove(os.path.join(FOLDER, name))
        self.send(200, {"deleted": name})


serve(Handler)
