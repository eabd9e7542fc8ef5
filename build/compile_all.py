#!/usr/bin/env python3
"""Whole-tree compile: compiles every source under src/main/java (with stubs/ and R), ignoring
build/excluded-sources.txt, and prints the errors per file and a total, Kotlin's apart.

  python3 build/compile_all.py                 report only (kotlinc, then javac)
  python3 build/compile_all.py --only com/galsaza/model   report files under these prefixes only
  python3 build/compile_all.py --java-only     skip kotlinc (javac sees the last build's Kotlin classes)
  python3 build/compile_all.py --update-list   rewrite build/excluded-sources.txt: every source
                                               that fails, directly or through another, until
                                               the rest compiles
When kotlinc fails, the failing .kt files are left out of a second kotlinc run, so that javac sees
the Kotlin classes that compile.
"""
import argparse, collections, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
STUBS = os.path.join(ROOT, "stubs")
R_DIR = os.path.join(ROOT, "target/generated-sources/r")
LIST = os.path.join(ROOT, "build/excluded-sources.txt")
OUT = os.path.join(ROOT, "target/whole-tree")


def run(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True, **kw)


def mvn(*args):
    p = run(["mvn", "-q", "-B", *args])
    if p.returncode != 0:
        sys.exit("mvn " + " ".join(args) + " failed:\n" + p.stdout[-4000:] + p.stderr[-2000:])


def classpaths():
    os.makedirs(OUT, exist_ok=True)
    # the app resolves android-libs from the local repository, but compiles against this tree's
    # own copy (several trees may install theirs at once)
    repo = os.path.expanduser("~/.m2/repository/com/vifa/home/android-libs/1.0/android-libs-1.0.jar")
    mvn("-f", "android-libs/pom.xml", "install" if not os.path.exists(repo) else "process-resources", "-DskipTests")
    mvn("-f", "app.pom.xml", "generate-sources", "dependency:build-classpath",
        "-Dmdep.includeScope=compile", "-Dmdep.outputFile=" + OUT + "/deps.txt")
    deps = [os.path.join(ROOT, "android-libs/target/classes") if p.endswith("android-libs-1.0.jar") else p
            for p in open(OUT + "/deps.txt").read().strip().split(os.pathsep)]
    with open(OUT + "/deps.txt", "w") as f:
        f.write(os.pathsep.join(deps))
    kc = os.path.join(OUT, "kotlinc.txt")
    if not os.path.exists(kc):
        mvn("-f", "build/kotlinc/pom.xml", "dependency:build-classpath", "-Dmdep.outputFile=" + kc)
    return open(OUT + "/deps.txt").read().strip(), open(kc).read().strip()


def sources(root, ext):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(ext):
                yield os.path.join(d, f)


def rel(path):
    path = os.path.abspath(path)
    return os.path.relpath(path, SRC) if path.startswith(SRC + os.sep) else os.path.relpath(path, ROOT)


def kotlinc(kt, java, deps, kcp, out):
    """Returns {file: [errors]}; {} when kotlinc passed (or there are no .kt files)."""
    shutil.rmtree(out, ignore_errors=True)
    if not kt:
        return {}
    args = os.path.join(OUT, "kotlinc.args")
    with open(args, "w") as f:
        f.write("\n".join(['"%s"' % x for x in kt + java]))
    p = run(["java", "-Xmx6g", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
             "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn",
             "-Xnullability-annotations=@android.annotation:warn", "-classpath", deps,
             "-d", out, "@" + args])
    errs = collections.defaultdict(list)
    for line in (p.stdout + p.stderr).splitlines():
        m = re.match(r"^(\S+?\.(?:kt|java)):(\d+):(\d+): error: (.*)$", line)
        if m:
            errs[os.path.join(ROOT, m.group(1))].append(m.group(2) + ": " + m.group(4))
        elif line.startswith("error:") or line.startswith("exception:"):
            errs["(kotlinc)"].append(line)
    if p.returncode != 0 and not errs:
        errs["(kotlinc)"].append((p.stdout + p.stderr)[-3000:])
    return errs


def javac(java, cp, out):
    shutil.rmtree(out, ignore_errors=True)
    args = os.path.join(OUT, "javac.args")
    with open(args, "w") as f:
        f.write("\n".join(['"%s"' % x for x in java]))
    p = run(["javac", "-J-Xmx4g", "-proc:none", "-nowarn", "-encoding", "UTF-8", "--release", "17",
             "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=ATTR", "-cp", cp, "-d", out, "@" + args])
    errs = collections.defaultdict(list)
    last = None
    for line in p.stderr.splitlines():
        m = re.match(r"^(\S+?\.java):(\d+): error: (.*)$", line)
        if m:
            last = errs[os.path.join(ROOT, m.group(1))]
            last.append(m.group(2) + ": " + m.group(3))
        elif last and re.match(r"^\s+(symbol|location):", line):
            last[-1] += " [" + line.strip() + "]"
    if p.returncode != 0 and not errs:
        errs["(javac)"].append(p.stderr[-3000:])
    return errs


def kotlin_rest(kt, errs, compile_kt):
    """Leaves the failing .kt files out and compiles the rest again, until it passes: returns the
    .kt files kept, the last run's errors ({} when it passed) and the errors of the later runs."""
    later = {}
    while errs and {f for f in errs if f.startswith(SRC)}:
        kt = [f for f in kt if f not in errs]
        errs = compile_kt(kt)
        later.update(errs)
    return kt, errs, later


def report(title, errs, only, verbose):
    files = {f: e for f, e in errs.items() if not only or any(rel(f).startswith(o) for o in only)}
    print("== %s: %d errors in %d files" % (title, sum(len(e) for e in files.values()), len(files)))
    for f in sorted(files, key=rel):
        print("%6d  %s" % (len(files[f]), rel(f)))
        if verbose:
            for e in files[f][:verbose]:
                print("          " + e)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--only", nargs="*", default=[])
    ap.add_argument("--java-only", action="store_true")
    ap.add_argument("--update-list", action="store_true")
    ap.add_argument("-v", "--verbose", type=int, default=0, help="print up to N errors a file")
    a = ap.parse_args()
    deps, kcp = classpaths()
    stubs_r = list(sources(STUBS, ".java")) + list(sources(R_DIR, ".java"))
    stubs_kt = list(sources(STUBS, ".kt"))
    all_kt = sorted(sources(SRC, ".kt"))
    all_java = sorted(sources(SRC, ".java"))

    if not a.update_list:
        kerrs = errs = {}
        kout = os.path.join(OUT, "kotlin")
        if not a.java_only:
            kerrs = kotlinc(all_kt + stubs_kt, all_java + stubs_r, deps, kcp, kout)
            report("kotlinc (all .kt files)", kerrs, a.only, a.verbose)
            # javac is to see the Kotlin classes that do compile: leave the failing .kt files out
            # and compile the rest again, until it passes
            kt, errs, later = kotlin_rest(all_kt, kerrs, lambda kt: kotlinc(kt + stubs_kt, all_java + stubs_r, deps, kcp, kout))
            if later:
                report("kotlinc, again without those files (they fail through them)", later, a.only, a.verbose)
            if kerrs and not errs:
                print("(kotlinc passes without the failing .kt files: javac sees the other %d)" % len(kt))
        kclasses = kout if (not errs and not a.java_only) else os.path.join(ROOT, "target/classes")
        jerrs = javac(all_java + stubs_r, deps + os.pathsep + kclasses, os.path.join(OUT, "java"))
        report("javac (all .java files; Kotlin classes from %s)" % rel(kclasses), jerrs, a.only, a.verbose)
        n = len(set(kerrs) | set(jerrs))
        print("TOTAL: %d files with errors (kotlinc %d, javac %d) of %d sources"
              % (n, len(kerrs), len(jerrs), len(all_kt) + len(all_java)))
        return

    def fixed_point(excluded):
        excluded = set(excluded)
        while True:
            kt = [f for f in all_kt if rel(f) not in excluded]
            java = [f for f in all_java if rel(f) not in excluded]
            kout = os.path.join(OUT, "kotlin-list")
            kerrs = kotlinc(kt + stubs_kt, java + stubs_r, deps, kcp, kout)
            bad = {rel(f) for f in kerrs if f.startswith(SRC)}
            if kerrs and not bad:
                sys.exit("kotlinc fails outside src/main/java: %s" % dict(kerrs))
            if bad:
                excluded |= bad
                print("kotlinc: %d more left out" % len(bad), flush=True)
                continue
            jerrs = javac(java + stubs_r, deps + os.pathsep + kout, os.path.join(OUT, "java-list"))
            bad = {rel(f) for f in jerrs if f.startswith(SRC)}
            if jerrs and not bad:
                sys.exit("javac fails outside src/main/java: %s" % dict(jerrs))
            if not bad:
                return excluded
            excluded |= bad
            print("javac: %d more left out" % len(bad), flush=True)

    # Start from the files with errors of their own in a whole-tree run (an error that names a
    # Kotlin class javac could not see doesn't count as the file's own): starting from nothing,
    # a file can be left out only because a file it needs was still broken in an early round.
    kt_names = set()
    for f in all_kt:
        kt_names |= set(re.findall(r"(?:class|object|interface)\s+([A-Z]\w*)", open(f, errors="ignore").read()))
    kout = os.path.join(OUT, "kotlin")
    kerrs = kotlinc(all_kt + stubs_kt, all_java + stubs_r, deps, kcp, kout)
    own = {rel(f) for f in kerrs if f.startswith(SRC)}
    # javac is to see the Kotlin classes that compile (as in the report)
    kotlin_rest(all_kt, kerrs, lambda kt: kotlinc(kt + stubs_kt, all_java + stubs_r, deps, kcp, kout))
    kseen = [d for d in (kout, os.path.join(OUT, "kotlin-list"), os.path.join(ROOT, "target/classes")) if os.path.isdir(d)]
    jall = javac(all_java + stubs_r, os.pathsep.join([deps] + kseen), os.path.join(OUT, "java"))
    for f, es in jall.items():
        if f.startswith(SRC) and any(not (set(re.findall(r"\w+", e)) & kt_names) for e in es):
            own.add(rel(f))
    excluded = fixed_point(own)
    print("from own errors (%d): %d left out" % (len(own), len(excluded)), flush=True)
    # The list only shrinks: also start from the files that the list before this run left out.
    before = set(open(LIST).read().split()) if os.path.exists(LIST) else set()
    if not excluded <= before:
        again = fixed_point(excluded & before)
        print("from the list before: %d left out" % len(again), flush=True)
        if len(again) < len(excluded):
            excluded = again
    with open(LIST, "w") as f:
        f.write("".join(x + "\n" for x in sorted(excluded)))
    print("%d of %d sources left out (%s)" % (len(excluded), len(all_kt) + len(all_java), rel(LIST)))


if __name__ == "__main__":
    main()
