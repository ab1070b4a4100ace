#!/usr/bin/env python3
"""Builds the resource package with Debian's aapt, giving every app resource the id R.java names.

Usage: aapt.py <target dir>. Copies src/main/res to <target>/app-res and writes its
values/public.xml from R.java, runs aapt over it and the unpacked AARs (<target>/aar/res/*),
keeps the libraries' R classes in <target>/generated-sources/aapt, checks aapt's own R for the
app package against R.java, and writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

APP = "com.elneren.shixipc"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)


def fail(msg):
    sys.exit("aapt.py: " + msg)


def read_ids(path, pattern):
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(pattern, line)
        if m and kind not in ("attr", "styleable"):
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


given = read_ids(os.path.join(base, "src/main/java", APP.replace(".", "/"), "R.java"),
                 r"public static int (\w+) = (\d+);")


def scan(res):
    """The (type, name) pairs a res folder defines, ids included."""
    defined, ids = set(), set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            if kind != "values":
                defined.add((kind, name.split(".")[0]))
                if name.endswith(".xml"):
                    ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
                continue
            for item in ET.parse(path).getroot():
                kind_of = item.get("type") if item.tag == "item" else re.sub(r"^\w+-array$", "array", item.tag)
                if kind_of == "id":
                    ids.add(item.get("name"))
                elif item.tag != "public":
                    defined.add((kind_of, item.get("name")))
    return defined | {("id", name) for name in ids}


res = os.path.join(target, "app-res")
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(base, "src/main/res"), res)
defined = scan(res)
for kind, name in defined:
    if (kind, name.replace(".", "_")) not in given:
        fail("%s/%s is not in R.java" % (kind, name))

libs, packages = [], []
aars = os.path.join(target, "aar", "res")
for aar in sorted(os.listdir(aars)):
    lib = os.path.join(aars, aar, "res")
    if os.path.isdir(lib) and os.listdir(lib):
        libs += ["-S", lib]
        manifest = open(os.path.join(aars, aar, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        # a name that R.java shares with a library is one resource, with R.java's id
        defined |= {(k, n) for k, n in scan(lib) if (k, n.replace(".", "_")) in given}

lines = []
for kind, name in sorted(defined):
    if kind == "id":
        lines.append('  <item type="id" name="%s"/>' % name)
    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, given[(kind, name.replace(".", "_"))]))
os.makedirs(os.path.join(res, "values"), exist_ok=True)
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(lines))

gen = tempfile.mkdtemp()
apk = os.path.join(target, "shixipc.apk")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
run = subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", res]
                     + libs + ["-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-J", gen, "-F", apk],
                     capture_output=True, text=True)
if run.returncode != 0:
    fail("aapt failed:\n" + run.stdout + run.stderr)

app_r = os.path.join(gen, APP.replace(".", "/"), "R.java")
made = read_ids(app_r, r"public static final int (\w+)=(0x[0-9a-f]+);")
wrong = ["%s/%s: aapt 0x%08x, R.java 0x%08x" % (k + (made[k], given[k]))
         for k in sorted(made) if k in given and made[k] != given[k]]
if wrong:
    fail("ids differ from R.java:\n" + "\n".join(wrong))
os.remove(app_r)
out = os.path.join(target, "generated-sources", "aapt")
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(gen, out)
shutil.rmtree(gen)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (manifest, apk, APP))
