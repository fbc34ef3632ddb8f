#!/usr/bin/env python3
"""Stand-in for the panchayat's API server, which can't be had here: a small working replacement.

It keeps users, OTPs, posts and attachments in memory and answers the endpoints of the app's
ApiService with the {status, message, data} envelope. Each OTP that the real server would have
mailed is printed to this console. Notices and development works come from data.json beside it.
It listens on the address that src/main/res/values/strings.xml names as api_base_url.
Start it from the project's root: python3 stubs/server.py
"""
import json
import os
import random
import re
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "..", "src", "main", "res", "values", "strings.xml"), encoding="utf-8") as f:
    BASE = urlsplit(re.search(r'name="api_base_url">([^<]+)<', f.read()).group(1))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

# Rows carry the models' field names; users also keep password, otp and verified.
users, posts, attachments, files = [], [], [], {}
lock = threading.Lock()


class Refused(Exception):
    pass


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def need(form, *names):
    if any(not form.get(n, "").strip() for n in names):
        raise Refused("कृपया सभी आवश्यक जानकारी भरें: " + ", ".join(names))


def find(key, value):
    return next((u for u in users if value and u[key] == value), None)


def send_otp(user):
    user["otp"] = "%06d" % random.randrange(1000000)
    print(f"OTP for {user['email']}: {user['otp']}", flush=True)


def check_otp(user, otp):
    if not user or not user["otp"] or user["otp"] != otp:
        raise Refused("गलत OTP")
    user["otp"] = None


def login(form, _):
    need(form, "mobile", "password")
    user = find("mobile", form["mobile"]) or find("email", form["mobile"])
    if not user or user["password"] != form["password"]:
        raise Refused("गलत मोबाइल नंबर/ईमेल या पासवर्ड")
    if not user["verified"]:
        raise Refused("कृपया पहले अपना ईमेल सत्यापित करें")
    return "लॉगिन सफल", {k: user[k] for k in ("id", "name", "mobile", "email", "village", "address")}


def register(form, _):
    need(form, "name", "mobile", "email", "village", "address", "password")
    if find("mobile", form["mobile"]) or find("email", form["email"]):
        raise Refused("यह मोबाइल नंबर या ईमेल पहले से पंजीकृत है")
    user = {k: form[k] for k in ("name", "mobile", "email", "village", "address", "password")}
    user.update(id=len(users) + 1, verified=False)
    users.append(user)
    send_otp(user)
    return "पंजीकरण सफल, OTP ईमेल पर भेजा गया", {"user_id": user["id"], "email": user["email"]}


def verify_otp(form, _):
    need(form, "user_id", "email", "otp")
    user = find("id", int(form["user_id"]))
    if not user or user["email"] != form["email"]:
        raise Refused("उपयोगकर्ता नहीं मिला")
    check_otp(user, form["otp"])
    user["verified"] = True
    return "ईमेल सत्यापित हो गया", None


def forgot_password(form, _):
    need(form, "email")
    user = find("email", form["email"])
    if not user:
        raise Refused("यह ईमेल पंजीकृत नहीं है")
    send_otp(user)
    return "OTP ईमेल पर भेजा गया", None


def reset_password(form, _):
    need(form, "email", "otp", "new_password")
    user = find("email", form["email"])
    check_otp(user, form["otp"])
    user["password"] = form["new_password"]
    return "पासवर्ड बदल दिया गया", None


def create_post(form, uploads):
    need(form, "user_id", "title", "description")
    user = find("id", int(form["user_id"]))
    if not user:
        raise Refused("उपयोगकर्ता नहीं मिला")
    post_id = len(posts) + 1
    post = {"id": post_id, "post_no": "DGP-%04d" % post_id, "user_id": user["id"],
            "ward_id": int(form["ward_id"]) if form.get("ward_id") else None,
            "category": form.get("category") or "other", "title": form["title"],
            "description": form["description"], "image": None, "latitude": None, "longitude": None,
            "location": form.get("location"), "priority": form.get("priority") or "normal",
            "status": "pending", "admin_approved": 0, "resolution": None, "resolved_at": None,
            "created_at": now()}
    if "image" in uploads:
        name, kind, content = uploads["image"]
        path = "uploads/%d_%s" % (post_id, name)
        files[path] = content
        attachments.append({"id": len(attachments) + 1, "post_id": post_id, "file_name": name,
                            "file_path": path, "file_type": kind, "file_size": len(content),
                            "created_at": post["created_at"]})
        post["image"] = path
    posts.append(post)
    return "पोस्ट दर्ज हो गई", {"id": post_id, "post_no": post["post_no"]}


def get_posts(form, _):
    chosen = [p for p in reversed(posts)
              if (not form.get("user_id") or p["user_id"] == int(form["user_id"]))
              and (not form.get("ward_id") or p["ward_id"] == int(form["ward_id"]))]
    return "ok", [dict(p, user_name=find("id", p["user_id"])["name"],
                       attachments=[a for a in attachments if a["post_id"] == p["id"]]) for p in chosen]


ROUTES = {
    "login.php": login, "register.php": register, "verify_otp.php": verify_otp,
    "forgot_password.php": forgot_password, "reset_password.php": reset_password,
    "create_post.php": create_post, "get_posts.php": get_posts,
    "notices.php": lambda form, _: ("ok", DATA["notices"]),
    "development_works.php": lambda form, _: ("ok", DATA["development_works"]),
}


def multipart(content_type, body):
    """Text parts as a form, file parts as name -> (file name, content type, bytes)."""
    boundary = re.search(r'boundary="?([^";]+)', content_type).group(1).encode()
    form, uploads = {}, {}
    for part in body.split(b"--" + boundary)[1:-1]:
        head, _, content = part[2:-2].partition(b"\r\n\r\n")
        head = head.decode()
        name = re.search(r'name="([^"]*)"', head).group(1)
        file_name = re.search(r'filename="([^"]*)"', head)
        if file_name:
            kind = re.search(r"(?i)content-type:\s*(\S+)", head)
            uploads[name] = (file_name.group(1), kind and kind.group(1), content)
        else:
            form[name] = content.decode()
    return form, uploads


class Handler(BaseHTTPRequestHandler):
    def answer(self):
        url = urlsplit(self.path)
        route = ROUTES.get(url.path[len(BASE.path):]) if url.path.startswith(BASE.path) else None
        if not route:
            return self.reply(404, {"status": "error", "message": "not found", "data": None})
        form = {k: v[0] for k, v in parse_qs(url.query).items()}
        uploads = {}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        kind = self.headers.get("Content-Type", "")
        if kind.startswith("multipart/form-data"):
            form, uploads = multipart(kind, body)
        elif body:
            form.update({k: v[0] for k, v in parse_qs(body.decode()).items()})
        try:
            with lock:
                message, data = route(form, uploads)
            self.reply(200, {"status": "success", "message": message, "data": data})
        except Refused as e:
            self.reply(200, {"status": "error", "message": str(e), "data": None})

    do_GET = do_POST = answer

    def reply(self, code, envelope):
        out = json.dumps(envelope, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)


if __name__ == "__main__":
    print(f"Serving {BASE.geturl()}", flush=True)
    ThreadingHTTPServer((BASE.hostname, BASE.port), Handler).serve_forever()
