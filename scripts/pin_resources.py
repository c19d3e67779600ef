#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that res/ defines, and every
id that the code or the layouts name, pinned to the number ProductsCallback (the first commit's R)
gives it. Run by the build before aapt."""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
JAVA = [os.path.join(ROOT, "src/main/java"), os.path.join(ROOT, "stubs/java")]
KINDS = {"Layout": "layout", "Id": "id", "String": "string", "Drawable2": "drawable", "Color2": "color",
         "Style": "style", "Attr": "attr", "Anim": "anim", "Bool": "bool", "Dimen": "dimen"}

numbers, kind = {}, None
for line in open(os.path.join(ROOT, "src/main/java/com/evvato/tzg/ProductsCallback.java"), encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = KINDS.get(m.group(1))
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and kind:
        numbers[(kind, m.group(1))] = int(m.group(2))

defined, ids = set(), set()
for folder, _, files in os.walk(RES):
    base = os.path.basename(folder).split("-")[0]
    for f in files:
        path = os.path.join(folder, f)
        text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        ids.update(re.findall(r"@\+?id/(\w+)", text))
        ids.update(re.findall(r"<(?:enum|flag)\s+name=\"(\w+)\"", text))
        if base == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for t, n in re.findall(r"<(string|color|dimen|style|bool|attr|string-array|integer-array|array)\s[^>]*?name=\"([\w.]+)\"", text):
                defined.add(({"string-array": "array", "integer-array": "array"}.get(t, t), n))
        elif base in ("layout", "drawable", "anim", "xml", "raw", "mipmap"):
            defined.add((base, f.split(".")[0]))
for d in JAVA:
    for folder, _, files in os.walk(d):
        for f in files:
            if f.endswith(".java") and f != "ProductsCallback.java":
                text = open(os.path.join(folder, f), encoding="utf-8", errors="replace").read()
                ids.update(re.findall(r"\bR\.id\.(\w+)", text))
                for n in re.findall(r"\b(21311\d{5})\b", text):
                    ids.update(k[1] for k, v in numbers.items() if k[0] == "id" and v == int(n))

out = os.path.join(RES, "values")
os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "ids.xml"), "w", encoding="utf-8") as w:
    w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by scripts/pin_resources.py. -->\n<resources>\n")
    for n in sorted(ids):
        w.write(f"    <item type=\"id\" name=\"{n}\"/>\n")
    w.write("</resources>\n")
with open(os.path.join(out, "public.xml"), "w", encoding="utf-8") as w:
    w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by scripts/pin_resources.py. -->\n<resources>\n")
    for t, n in sorted(defined | {("id", i) for i in ids}):
        num = numbers.get((t, n.replace(".", "_")))
        if num is not None:
            w.write(f"    <public type=\"{t}\" name=\"{n}\" id=\"0x{num:08x}\"/>\n")
    w.write("</resources>\n")
