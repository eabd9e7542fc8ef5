#!/usr/bin/env python3
"""Copies the res/ folders of the AARs that android-libs unpacked into target/lib-res/<aar>/,
rewritten in the forms that Debian's aapt (aapt1) reads: <id> tags become <item type="id">,
<macro>s are put in place of their @macro/ references, an attribute that a declare-styleable
names twice is kept once, folders for APIs past 29 and android:lStar (API 31) stay out, and
references to ids (@id/) may define them. Prints the -S arguments for aapt, one per line.

  python3 build/lib_res.py <folder with the .aar files> <output folder>
"""
import os, re, sys, zipfile

src, out = sys.argv[1], sys.argv[2]
MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)


def fix_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = MACRO.sub("", text)

    def dedupe(m):
        seen, lines = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            lines.append(line)
        return "\n".join(lines)
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)
    # the framework's own attributes take no format here, and API 29 has no android:lStar
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
    # aapt1 takes a fraction dimen only as an item with that format
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item format="fraction" name="\1" type="dimen">\2</item>', text)
    return text


def main():
    os.makedirs(out, exist_ok=True)
    dirs = []
    for aar in sorted(f for f in os.listdir(src) if f.endswith(".aar")):
        with zipfile.ZipFile(os.path.join(src, aar)) as z:
            # folders for APIs past 29 (framework-res here is API 29) stay out
            names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")
                     and not any(int(v) > 29 for v in re.findall(r"-v(\d+)", n.split("/")[1]))]
            if not names:
                continue
            files = {n: z.read(n) for n in names}
        macros = {}
        for n, data in files.items():
            if "/values" in n and n.endswith(".xml"):
                for name, value in MACRO.findall(data.decode("utf-8")):
                    macros[name] = value.strip()
        base = os.path.join(out, aar[:-4])
        for n, data in files.items():
            path = os.path.join(base, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            if n.endswith(".xml"):
                text = data.decode("utf-8")
                for _ in range(5):
                    text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                if "/values" in n:
                    text = fix_values(text, macros)
                else:
                    text = text.replace('"@id/', '"@+id/').replace('android:lStar="', 'lStar="')
                data = text.encode("utf-8")
            with open(path, "wb") as f:
                f.write(data)
        dirs.append(os.path.join(base, "res"))
    for d in dirs:
        print(d)


main()
