#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml).

1. Copies src/main/java to target/src-main, less the files named in excluded-sources.txt.
2. Unzips the classes of each AAR (classes.jar, libs/*.jar) into target/classes, or
   target/test-classes for test-only AARs, so that they stand on Maven's class paths.
3. Merges src/main/res with the AARs' res/ and the manifest with their components,
   for Debian's aapt (v1), and runs aapt: target/resources.ap_ and an R class for
   each library package. The app's own R is the hand-written one.
Usage: python3 tools/prepare.py FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

APP = "com.example.exercicephone"
T = "target"
ANDROID = "http://schemas.android.com/apk/res/android"


def copy_sources():
    excluded = set()
    if os.path.exists("excluded-sources.txt"):
        excluded = {l.strip() for l in open("excluded-sources.txt") if l.strip() and not l.startswith("#")}
    out = os.path.join(T, "src-main")
    shutil.rmtree(out, ignore_errors=True)
    base = os.path.join("src", "main", "java")
    for d, _, files in os.walk(base):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), base)
            if rel not in excluded:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(d, f), os.path.join(out, rel))


def aars():
    main = set(os.listdir(os.path.join(T, "aar", "main")))
    for name in sorted(os.listdir(os.path.join(T, "aar", "all"))):
        yield os.path.join(T, "aar", "all", name), name in main


def unzip_jar(data, dest, services):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for e in z.infolist():
            n = e.filename
            if e.is_dir() or n == "META-INF/MANIFEST.MF" or re.search(r"\.(SF|RSA|DSA)$", n):
                continue
            if n.startswith("META-INF/services/"):
                services.setdefault((dest, n), []).append(z.read(n))
                continue
            path = os.path.join(dest, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(z.read(n))


def unpack_classes():
    stamp = os.path.join(T, "aar", ".unpacked")
    names = sorted(os.listdir(os.path.join(T, "aar", "all")))
    if os.path.exists(stamp) and open(stamp).read() == "\n".join(names):
        return
    services = {}
    for path, is_main in aars():
        dest = os.path.join(T, "classes" if is_main else "test-classes")
        with zipfile.ZipFile(path) as z:
            for n in z.namelist():
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    unzip_jar(z.read(n), dest, services)
    for (dest, n), parts in services.items():
        path = os.path.join(dest, n)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(b"\n".join(p.rstrip(b"\n") for p in parts) + b"\n")
    with open(stamp, "w") as f:
        f.write("\n".join(names))


def framework_attrs(apk):
    out = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def clean_xml(text, known):
    """aapt v1 reads neither aapt2's <id name/> nor attributes newer than framework-res."""
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"\s*<item name=\"android:(\w+)\"[^>]*?(/>|>.*?</item>)",
                  lambda m: m.group(0) if m.group(1) in known else "", text, flags=re.S)
    text = re.sub(r"\s*<attr name=\"android:(\w+)\"\s*/>",
                  lambda m: m.group(0) if m.group(1) in known else "", text)
    text = re.sub(r"\s+android:(\w+)=\"[^\"]*\"",
                  lambda m: m.group(0) if m.group(1) in known else "", text)
    return text


def kept_values(text, seen):
    """Drops the values that an earlier library (or the app) already defines."""
    root = ET.fromstring(text)
    for e in list(root):
        key = (e.get("type") or e.tag, e.get("name"))
        if e.get("name") and key in seen:
            root.remove(e)
        seen.add(key)
    return ET.tostring(root, encoding="unicode")


def merge_res(known):
    out = os.path.join(T, "merged", "res")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(os.path.join("src", "main", "res"), out)
    packages, manifests, seen = [], [], {}
    for folder in os.listdir(out):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(out, folder)):
                kept_values(open(os.path.join(out, folder, f)).read(), seen.setdefault(folder, set()))
    for path, _ in aars():
        lib = os.path.splitext(os.path.basename(path))[0]
        with zipfile.ZipFile(path) as z:
            names = z.namelist()
            manifest = z.read("AndroidManifest.xml").decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            manifests.append((package, manifest))
            if "R.txt" in names and z.read("R.txt").strip():
                packages.append(package)
            for n in names:
                if not n.startswith("res/") or n.endswith("/"):
                    continue
                folder, file = n.split("/")[1:3]
                if folder.startswith("values"):
                    file = f"{lib}-{file}"
                dest = os.path.join(out, folder, file)
                if os.path.exists(dest):
                    continue
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                data = z.read(n)
                if n.endswith(".xml"):
                    data = clean_xml(data.decode(), known)
                    if folder.startswith("values"):
                        data = kept_values(data, seen.setdefault(folder, set()))
                    data = data.encode()
                with open(dest, "wb") as f:
                    f.write(data)
    return sorted(set(packages) - {APP}), manifests


def merge_manifest(manifests, known):
    ET.register_namespace("android", ANDROID)
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    tree = ET.parse(os.path.join("src", "main", "AndroidManifest.xml"))
    app = tree.getroot().find("application")
    for package, text in manifests:
        lib = ET.fromstring(text.replace("${applicationId}", APP))
        application = lib.find("application")
        for comp in (application if application is not None else []):
            if comp.tag not in ("activity", "activity-alias", "service", "receiver", "provider"):
                continue
            name = comp.get(f"{{{ANDROID}}}name", "")
            if name.startswith("."):
                comp.set(f"{{{ANDROID}}}name", package + name)
            # As Android's manifest merger: one element per name, holding every library's children.
            same = next((c for c in app if c.tag == comp.tag and c.get(f"{{{ANDROID}}}name") == comp.get(f"{{{ANDROID}}}name")), None)
            if same is None:
                app.append(comp)
                continue
            for k, v in comp.attrib.items():
                same.attrib.setdefault(k, v)
            names = {(c.tag, c.get(f"{{{ANDROID}}}name")) for c in same if c.get(f"{{{ANDROID}}}name")}
            same.extend(c for c in comp if (c.tag, c.get(f"{{{ANDROID}}}name")) not in names)
    for e in tree.getroot().iter():
        for k in list(e.attrib):
            if k.startswith("{http://schemas.android.com/tools}") or (
                    k.startswith(f"{{{ANDROID}}}") and k.split("}")[1] not in known):
                del e.attrib[k]
    path = os.path.join(T, "merged", "AndroidManifest.xml")
    tree.write(path, encoding="utf-8", xml_declaration=True)
    return path


def run_aapt(apk, manifest, packages):
    gen = os.path.join(T, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
                    "-S", os.path.join(T, "merged", "res"), "-I", apk,
                    "-F", os.path.join(T, "resources.ap_"), "-J", gen,
                    "--extra-packages", ":".join(packages)], check=True)
    os.remove(os.path.join(gen, *APP.split("."), "R.java"))


def main():
    apk = sys.argv[1]
    copy_sources()
    unpack_classes()
    known = framework_attrs(apk)
    packages, manifests = merge_res(known)
    run_aapt(apk, merge_manifest(manifests, known), packages)


if __name__ == "__main__":
    main()
