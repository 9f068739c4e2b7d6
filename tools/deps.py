#!/usr/bin/env python3
"""Remakes the flat dependency list of pom.xml (between the deps markers).

androidx POMs name AARs without <type>, point from Kotlin-multiplatform root
modules to their -android/-jvm artifacts and use ranges such as [1.7.6]; Maven
cannot resolve such a tree. This walks it once (compile and runtime scopes,
highest version wins, dependencyManagement as constraints, root modules
skipped) and writes every artifact with its type and an exclusion of *:*.
Run from the project root:  python3 tools/deps.py
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

MAIN = """
androidx.compose.runtime:runtime:1.7.6 androidx.compose.ui:ui:1.7.6
androidx.compose.ui:ui-tooling-preview:1.7.6 androidx.compose.foundation:foundation:1.7.6
androidx.compose.animation:animation:1.7.6 androidx.compose.material:material-icons-core:1.7.6
androidx.compose.material:material-icons-extended:1.7.6 androidx.compose.material:material-ripple:1.7.6
androidx.compose.material3:material3:1.3.1
androidx.activity:activity:1.8.2 androidx.activity:activity-ktx:1.8.2 androidx.activity:activity-compose:1.8.2
androidx.navigation:navigation-compose:2.8.5
androidx.lifecycle:lifecycle-runtime-ktx:2.8.7 androidx.lifecycle:lifecycle-viewmodel-ktx:2.8.7
androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7 androidx.lifecycle:lifecycle-runtime-compose:2.8.7
androidx.core:core-ktx:1.15.0 androidx.datastore:datastore-preferences:1.1.1
androidx.work:work-runtime-ktx:2.11.2 androidx.health.connect:connect-client:1.1.0
androidx.hilt:hilt-navigation-compose:1.2.0 com.google.android.gms:play-services-wearable:19.0.0
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.9.0 org.jetbrains.kotlinx:kotlinx-serialization-json:1.9.0
com.google.code.gson:gson:2.11.0 com.squareup.okhttp3:okhttp:4.12.0
""".split()
TEST = """
androidx.compose.ui:ui-test-junit4:1.7.6 androidx.compose.ui:ui-test-manifest:1.7.6
androidx.test:monitor:1.8.0 androidx.test:core:1.5.0 androidx.test:runner:1.5.0
androidx.test.ext:junit:1.1.5 androidx.test.espresso:espresso-core:3.5.0 junit:junit:4.13.2
androidx.work:work-testing:2.11.2 androidx.health.connect:connect-testing:1.0.0-alpha03 org.mockito:mockito-core:5.14.2
""".split()
FORCED = {("org.jetbrains.kotlin", a): "2.2.21" for a in
          ("kotlin-stdlib", "kotlin-stdlib-jdk7", "kotlin-stdlib-jdk8", "kotlin-stdlib-common", "kotlin-reflect")}
FORCED.update({("org.jetbrains.kotlinx", a): "1.9.0" for a in
               ("kotlinx-coroutines-core", "kotlinx-coroutines-core-jvm", "kotlinx-coroutines-android",
                "kotlinx-coroutines-test", "kotlinx-coroutines-test-jvm", "kotlinx-coroutines-bom")})
REPO = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            m = re.match(r"([a-zA-Z]+)(\d*)", p)
            rank = {"alpha": -3, "beta": -2, "rc": -1}.get(m.group(1).lower() if m else p, -4)
            out.append((rank, int(m.group(2)) if m and m.group(2) else 0, p))
    return out


def pom_path(g, a, v):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.pom")


def mvn_resolve(coords):
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   "<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                   "</exclusion></exclusions></dependency>" for g, a, v in coords)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    f"<groupId>x</groupId><artifactId>y</artifactId><version>1</version><dependencies>{deps}"
                    "</dependencies></project>")
        return subprocess.run(["mvn", "-q", "-B", "dependency:resolve"], cwd=d,
                              capture_output=True).returncode == 0


def served(g, a, v):
    """v, or the lowest version above it that the registry lists."""
    if os.path.exists(pom_path(g, a, v)) or mvn_resolve([(g, a, v)]):
        return v
    mvn_resolve([(g, a, f"[{v},)")])
    meta = os.path.join(REPO, *g.split("."), a, "maven-metadata-central.xml")
    listed = [e.text for e in ET.parse(meta).getroot().iter("version")]
    return min((x for x in listed if vkey(x) >= vkey(v)), key=vkey)


def fetch(coords):
    coords = [c for c in coords if not os.path.exists(pom_path(*c))]
    if coords and not mvn_resolve(coords):
        for c in coords:
            served(*c)


class Pom:
    cache = {}

    @classmethod
    def get(cls, g, a, v):
        if (g, a, v) not in cls.cache:
            fetch([(g, a, v)])
            cls.cache[(g, a, v)] = Pom(g, a, v)
        return cls.cache[(g, a, v)]

    def __init__(self, g, a, v):
        root = ET.parse(pom_path(g, a, v)).getroot()
        t = lambda e, n: (e.findtext(NS + n) or "").strip()
        self.text = open(pom_path(g, a, v)).read()
        self.packaging = t(root, "packaging") or "jar"
        self.props = {"project.version": v, "version": v, "project.groupId": g}
        self.managed = {}
        parent = root.find(NS + "parent")
        if parent is not None:
            p = Pom.get(t(parent, "groupId"), t(parent, "artifactId"), t(parent, "version"))
            self.props.update(p.props)
            self.managed.update(p.managed)
            self.props["project.version"] = self.props["version"] = v
        props = root.find(NS + "properties")
        for e in (props if props is not None else []):
            self.props[e.tag[len(NS):]] = (e.text or "").strip()
        dm = root.find(f"{NS}dependencyManagement/{NS}dependencies")
        for d in (dm if dm is not None else []):
            dg, da, dv = (self.sub(t(d, n)) for n in ("groupId", "artifactId", "version"))
            if t(d, "scope") == "import":
                self.managed.update(Pom.get(dg, da, dv).managed)
            else:
                self.managed[(dg, da)] = dv.strip("[]")
        self.deps = []
        ds = root.find(f"{NS}dependencies")
        for d in (ds if ds is not None else []):
            if t(d, "optional") == "true" or t(d, "scope") in ("test", "provided", "system"):
                continue
            dg, da = self.sub(t(d, "groupId")), self.sub(t(d, "artifactId"))
            dv = self.sub(t(d, "version")) or self.managed.get((dg, da), "")
            self.deps.append((dg, da, dv.strip("[]").split(",")[0]))
        self.root_module = "published-with-gradle-metadata" in self.text and any(
            da in (a + "-android", a + "-jvm") for _, da, _ in self.deps)

    def sub(self, s):
        return re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)


def closure(roots):
    best, constraints = {}, {}
    todo = [tuple(r.split(":")) for r in roots]
    while todo:
        todo = [(g, a, FORCED.get((g, a), v)) for g, a, v in todo]
        todo = [(g, a, v) for g, a, v in todo if (g, a) not in best or vkey(v) > vkey(best[(g, a)])]
        fetch(todo)
        nxt = []
        for g, a, v in todo:
            v = served(g, a, v)
            if (g, a) in best and vkey(best[(g, a)]) >= vkey(v):
                continue
            best[(g, a)] = v
            pom = Pom.get(g, a, v)
            for k, cv in pom.managed.items():
                if k[0].startswith("androidx") and (k not in constraints or vkey(cv) > vkey(constraints[k])):
                    constraints[k] = cv
            nxt += pom.deps
        for k, cv in constraints.items():
            if k in best and vkey(cv) > vkey(best[k]):
                nxt.append((k[0], k[1], cv))
        todo = nxt
    return {k: v for k, v in best.items()
            if not Pom.get(k[0], k[1], v).root_module and Pom.get(k[0], k[1], v).packaging != "pom"}


def entry(g, a, v, scope):
    pom = Pom.get(g, a, v)
    typ = "<type>aar</type>" if pom.packaging == "aar" else ""
    sc = f"<scope>{scope}</scope>" if scope else ""
    return (f"      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
            f"{typ}{sc}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion>"
            "</exclusions></dependency>")


def main():
    main_deps = closure(MAIN)
    test_deps = {k: v for k, v in closure(TEST).items() if k not in main_deps}
    lines = [entry(g, a, v, "") for (g, a), v in sorted(main_deps.items())]
    lines += [entry(g, a, v, "test") for (g, a), v in sorted(test_deps.items())]
    pom = open("pom.xml").read()
    pom = re.sub(r"(<!-- deps:begin -->\n).*?(\s*<!-- deps:end -->)",
                 lambda m: m.group(1) + "\n".join(lines) + m.group(2), pom, flags=re.S)
    open("pom.xml", "w").write(pom)
    print(f"{len(main_deps)} main, {len(test_deps)} test-only artifacts", file=sys.stderr)


if __name__ == "__main__":
    main()
