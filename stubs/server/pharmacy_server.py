#!/usr/bin/env python3
# Stand-in for the app's server (UrlSwitch.URL_USER, "https://.../user/rest.htm"), which can't be had.
# Python 3, standard library only. It is reached through the JVM's proxy settings, so the app keeps its
# URLs: HTTPS through -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT, where the JVM asks
# "CONNECT host:443"; this server answers 200 and speaks TLS inside the tunnel with the certificate
# given (start.sh makes one for www.pharmacy-portal.example; the JVM trusts it through its trust store),
# then serves the tunnel's requests (origin-form paths). Plain HTTP (the data's image URLs) comes
# through -Dhttp.proxyHost/-Dhttp.proxyPort with absolute URIs. Requests are routed by path; every
# reply is computed from the request's fields over pharmacy_data.json. Paths under /img/ answer with
# a small generated PNG. Each request line (the CONNECT, then those in the tunnel) goes to stderr.
# Usage: python3 pharmacy_server.py [PORT [CERT KEY]]   (default 8765; 0 = any free port; PEM files)
import json, math, os, ssl, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "pharmacy_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
PHARMACIES = DATA["pharmacies"]
PRODUCTS = {p["id"]: p for p in DATA["products"]}
CATEGORIES = DATA["categories"]


def error(msg, code=1):
    return {"code": code, "msg": msg}


def num(fields, name, default):
    try:
        return int(fields.get(name, ""))
    except ValueError:
        return default


def coords(fields):
    """(lat, lng) from the request, or None when missing or not numbers."""
    try:
        return float(fields["latitude"]), float(fields["longitude"])
    except (KeyError, ValueError):
        return None


def distance(ph, here):
    """Metres from here to the pharmacy (haversine), or None without a position."""
    if here is None:
        return None
    la1, lo1, la2, lo2 = map(math.radians, (here[0], here[1], ph["latitude"], ph["longitude"]))
    a = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def distance_text(metres):
    if metres is None:
        return ""
    return "%dm" % round(metres) if metres < 1000 else "%.1fkm" % (metres / 1000)


def by_distance(items, here, key=lambda x: x):
    """Nearest first when a position is given; data order otherwise."""
    if here is None:
        return list(items)
    return sorted(items, key=lambda x: distance(key(x), here))


def page_of(items, fields):
    """Pages are 1-based (the activities start at curPageNo = 1 and stop at totalPage)."""
    rows = num(fields, "rows", 20)
    rows = rows if rows > 0 else 20
    page = max(num(fields, "page", 1), 1)
    return items[(page - 1) * rows:page * rows], (len(items) + rows - 1) // rows


def find_pharmacy(pid):
    return next((p for p in PHARMACIES if p["id"] == pid), None)


def insurance(ph):
    return "医保" if ph["insurance"] else ""


def product_bean(p):  # ProductBean
    return {"id": p["id"], "name": p["name"], "desc": p["desc"], "imgUrl": (p["images"] or [""])[0],
            "packageInfo": p["spec"], "packageSpeci": p["maker"]}


def pharmacy_bean(ph, here):  # PharmacyBean
    return {"id": ph["id"], "logo": (ph["logos"] or [""])[0], "name": ph["name"], "tel": ph["tel"],
            "address": ph["address"], "latitude": ph["latitude"], "longitude": ph["longitude"],
            "distance": distance_text(distance(ph, here)), "status": ph["status"],
            "medicalInsurance": insurance(ph), "serviceTime": ph["hours"], "sale": str(len(ph["products"]))}


# ---- methods ----

def version_update(fields):
    def parts(v):
        return [int(x) if x.isdigit() else 0 for x in v.strip().split(".")] if v.strip() else [0]
    latest = DATA["version"]
    mine, new = parts(fields.get("v", "")), parts(latest["versionName"])
    size = max(len(mine), len(new))
    if mine + [0] * (size - len(mine)) < new + [0] * (size - len(new)):
        msg = "发现新版本%s：%s" % (latest["versionName"], latest["notes"])
        return {"code": 0, "msg": msg, "result": {"mustUpdate": latest["mustUpdate"],
                                                  "updateUrl": latest["updateUrl"], "message": msg}}
    return {"code": 1, "msg": "当前已是最新版本",
            "result": {"mustUpdate": 0, "updateUrl": "", "message": "当前已是最新版本"}}


def pharmacy_list(fields):  # org.user.pharmacy.List and org.user.map.pharmacy.List
    here = coords(fields)
    found = [p for p in PHARMACIES
             if (num(fields, "serviceTime", 0) != 1 or p["open24"])
             and (num(fields, "medicalInsurance", 0) != 1 or p["insurance"])]
    if num(fields, "distanceSort", 1) != 2:  # 1 distance first, 2 not
        found = by_distance(found, here)
    rows, total = page_of(found, fields)
    return {"code": 0, "msg": "成功", "totalPage": total, "result": [pharmacy_bean(p, here) for p in rows]}


def pharmacy_details(fields):
    ph = find_pharmacy(fields.get("pharmacyId", ""))
    if ph is None:
        return error("药店不存在")
    here = coords(fields)
    cats = {PRODUCTS[i]["category"] for i in ph["products"]}
    base = {"id": ph["id"], "logo": ph["logos"], "name": ph["name"], "tel": ph["tel"], "address": ph["address"],
            "distance": distance_text(distance(ph, here)), "medicalInsurance": insurance(ph),
            "serviceTime": ph["hours"], "gradeRisk": ph["grade"], "sale": str(len(ph["products"]))}
    return {"code": 0, "msg": "成功", "result": {
        "pharmacy": base,
        "person": [{k: s[k] for k in ("name", "title", "iconUrl", "sex")} for s in ph["staff"]],
        "Supplier": ph["suppliers"],
        "drugsCategory": [c for c in CATEGORIES if c["id"] in cats]}}


def pharmacy_qualification(fields):
    ph = find_pharmacy(fields.get("pharmacyId", ""))
    if ph is None:
        return error("药店不存在")
    return {"code": 0, "msg": "成功", "result": {
        "pharmacy": {"id": ph["id"], "name": ph["name"], "address": ph["address"], "legalRepresentative": ph["legal"],
                     "ValidityDate": ph["validity"], "supplyCertificate": ph["certificate"]},
        "pharQual": ph["qualPhotos"]}}


def product_list(fields):
    ph = find_pharmacy(fields.get("pharmacyId", ""))
    if ph is None:
        return error("药店不存在")
    cat = fields.get("type", "")  # a category id; empty means every product
    if cat and all(c["id"] != cat for c in CATEGORIES):
        return error("分类不存在")
    items = [PRODUCTS[i] for i in ph["products"] if not cat or PRODUCTS[i]["category"] == cat]
    rows, total = page_of(items, fields)
    return {"code": 0, "msg": "成功", "totalPage": total, "result": [product_bean(p) for p in rows]}


def product_detail(fields):
    p = PRODUCTS.get(fields.get("productId", ""))
    if p is None:
        return error("商品不存在")
    html = "".join("<p><b>【%s】</b>%s</p>" % (k, v) for k, v in p["instructions"])
    return {"code": 0, "msg": "成功", "result": {
        "id": p["id"], "name": p["name"], "desc": p["desc"], "packageSpeci": p["spec"],
        "instruction": "<html><head><meta charset=\"utf-8\"></head><body>%s</body></html>" % html,
        "stockRemark": p["tips"], "imgUrls": p["images"]}}


def search_list(fields):
    """wd is matched in pharmacy and product names. Without pharId: a page of pharmacies whose name
    or products match, each with all its matching products. With pharId: one entry for that
    pharmacy whose productList is a page of its matching products."""
    wd = fields.get("wd", "").strip().lower()
    if not wd:
        return error("请输入搜索关键词")
    here = coords(fields)

    def matches(ph):
        return [PRODUCTS[i] for i in ph["products"] if wd in PRODUCTS[i]["name"].lower()]

    def entry(ph, products):  # SearchAllBean
        return {"shopId": ph["id"], "shopName": ph["name"], "shopLogo": (ph["logos"] or [""])[0],
                "shopAddress": ph["address"], "status": ph["status"], "serviceTime": ph["hours"],
                "distan": distance_text(distance(ph, here)), "productList": [product_bean(p) for p in products]}

    phar_id = fields.get("pharId", "")
    if phar_id:
        ph = find_pharmacy(phar_id)
        if ph is None:
            return error("药店不存在")
        rows, total = page_of(matches(ph), fields)
        return {"code": 0, "msg": "成功", "totalPage": total, "result": [entry(ph, rows)]}
    found = [(ph, matches(ph)) for ph in by_distance(PHARMACIES, here)]
    found = [(ph, m) for ph, m in found if m or wd in ph["name"].lower()]
    rows, total = page_of(found, fields)
    return {"code": 0, "msg": "成功", "totalPage": total, "result": [entry(ph, m) for ph, m in rows]}


METHODS = {
    "org.user.version.update": version_update,
    "org.user.pharmacy.List": pharmacy_list,
    "org.user.map.pharmacy.List": pharmacy_list,
    "org.user.pharmacy.details": pharmacy_details,
    "org.user.pharmacy.qualification": pharmacy_qualification,
    "org.user.product.productList": product_list,
    "org.user.product.productDetail": product_detail,
    "org.user.product.searchlist": search_list,
}


def png(name, size=96):
    """A solid-colour PNG, its colour taken from the name."""
    rgb = bytes((zlib.crc32(name.encode()) >> s) & 0xFF | 0x40 for s in (0, 8, 16))
    raw = (b"\x00" + rgb * size) * size

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, status, ctype, body):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self, body):
        url = urlsplit(self.path)  # absolute URI when asked as a proxy, plain path otherwise
        if url.path.endswith("rest.htm"):
            fields = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            fields.update({k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()})
            handler = METHODS.get(fields.get("method", ""))
            result = handler(fields) if handler else error("未知的接口：%s" % fields.get("method", ""))
            self.reply(200, "application/json;charset=utf-8", json.dumps(result, ensure_ascii=False).encode("utf-8"))
        elif "/img/" in url.path:
            self.reply(200, "image/png", png(url.path))
        else:
            self.reply(404, "text/plain;charset=utf-8", b"not found")

    def do_CONNECT(self):
        """Opens a tunnel: 200, then TLS as the server, then HTTP requests inside it."""
        if TLS is None:
            self.send_error(501, "no certificate given")
            return
        self.send_response(200, "Connection established")
        self.end_headers()
        self.connection = TLS.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile("rb")
        self.wfile = self.connection.makefile("wb")  # flushed after each request
        self.close_connection = False

    def finish(self):
        super().finish()
        self.connection.close()  # the TLS socket of a tunnel; the plain one is closed after anyway

    def do_GET(self):
        self.handle_any(b"")

    def do_POST(self):
        self.handle_any(self.rfile.read(int(self.headers.get("Content-Length") or 0)))


TLS = None
if __name__ == "__main__":
    if len(sys.argv) > 3:
        TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        TLS.load_cert_chain(sys.argv[2], sys.argv[3])
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
    print("listening on %d" % server.server_port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
